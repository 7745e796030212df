package com.obtenex.app.ui.chat;

import com.obtenex.timchat.ui.VideoActivity;

/**
 * 类描述：聊天界面内，视频播放
 */
public class ChatVideoActivity extends VideoActivity {
}
