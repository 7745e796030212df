/*
 * Shows one picture full screen, taken from the file path in the "filePath" intent extra and
 * loaded through ChatMsgListAdapter.GetRightOritationNew. Tapping either the image or the back
 * button closes the screen.
 */
package com.qcloud.im.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.qcloud.im.R;
import com.qcloud.im.adapter.ChatMsgListAdapter;

public class DisplayOrgPicActivity extends MyBaseActivity {
    private static final String TAG = DisplayOrgPicActivity.class.getSimpleName();

    private ImageView btn_chat_back;
    private ImageView mIVOrgPic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_display_org_pic);

        initView();
    }

    /**
     * Must run after setContentView, because both findViewById lookups resolve against that
     * layout. onCreate calls it right after setting the layout.
     */
    public void initView() {
        String filePath = getIntent().getStringExtra("filePath");
        btn_chat_back = (ImageView)findViewById(R.id.btn_chat_back);

        Bitmap bitmap = ChatMsgListAdapter.GetRightOritationNew(filePath);

        mIVOrgPic = (ImageView)findViewById(R.id.iv_org_pic);
        mIVOrgPic.setImageBitmap(bitmap);

        // The whole image acts as a close target, the same as the back button, so the screen has
        // no other interaction.
        mIVOrgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayOrgPicActivity.this.finish();
            }
        });

        btn_chat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayOrgPicActivity.this.finish();
            }
        });
    }

}
