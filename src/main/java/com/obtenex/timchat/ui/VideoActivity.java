/*
 * Plays a video in a VideoView built in code, with the standard media controller. Playback starts
 * only when the "path" extra is present; otherwise the screen stays empty.
 */
package com.obtenex.timchat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 视频播放：播放"path"所指的视频文件
 */
public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            videoView.setVideoPath(path);
            videoView.start();
        }
    }
}
