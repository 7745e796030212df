/*
 * Shows the user certification web page: preparedCreate sets the web layout, registers with the
 * default EventBus and reads the "uid" extra, and onSetUrl then joins act=hiscertify and that uid
 * as query parameters onto the host address and stores the result in the inherited url field.
 */
package com.obtenex.app.ui.user;

import android.os.Bundle;

import com.obtenex.app.R;
import com.obtenex.app.ui.other.WebActivity;
import com.dorvavia.util.UrlUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 认证说明页
 *
 */
public class UserCertifyActivity extends WebActivity {

    private String uid;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_tm);
        eventBus = EventBus.getDefault();
        eventBus.register(this);
        // If the intent carries no "uid" extra this is null, and onSetUrl puts that null straight
        // into the parameter map.
        uid= getIntent().getStringExtra("uid");
    }

    @Override
    protected void onSetUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("act", "hiscertify");
        params.put("uid", uid);
        params.remove("app");
        this.url = UrlUtils.jointParams("https://app.sample-host.example/", params);
    }

    @Override
    protected void initView() {
        super.initView();
    }


    @Override
    protected void onUrlLoadFinished() {
        super.onUrlLoadFinished();

    }
}
