/*
 * Shows the social login screen, where the WeChat, Weibo and QQ buttons start a login through
 * SocialHelper and another button opens phone login. The screen closes in three ways: the back
 * button, a USER_LOGIN broadcast, or socialLoginListener completing after it sets result code 33
 * with the launching intent. onActivityResult passes SSO authorization results to the UMeng
 * handler so the platform login can finish. setListener uses the view fields that initView fills,
 * so initView must run first.
 */
package com.obtenex.app.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.constant.CorePreferences;
import com.obtenex.app.R;
import com.obtenex.app.bean.User;
import com.obtenex.app.helper.SocialHelper;
import com.obtenex.app.helper.SocialLoginListener;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class SocialLoginActivity extends BaseCommonActivity {
	private  ImageView btn_back;
	private  TextView  btn_right_login;
	/**
	 * onActivityResult asks this service's config for the SSO handler matching a request code.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.obtenex.app");
	private TextView btn_weixin_login;
	private TextView btn_qq_login;
	private TextView btn_weibo_login;
	/**
	 * Closes this screen when any login broadcasts the USER_LOGIN action, for example the phone
	 * login opened from btn_right_login.
	 */
	private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.obtenex.app.action.USER_LOGIN")) {
				SocialLoginActivity.this.finish();
			} 
		}
	};
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.social_login);
		// Registered here and removed in onDestroy, so the receiver lives exactly as long as the
		// activity.
		registerReceiver(mLoginReceiver, new IntentFilter("com.obtenex.app.action.USER_LOGIN"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CorePreferences.DEBUG("login requestCode:" + requestCode + ",resultCode:" + resultCode);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	@Override
	protected void initView() {
		 btn_back = (ImageView) findViewById(R.id.btn_back);
		 btn_right_login =(TextView) findViewById(R.id.btn_right_login);
		 btn_weixin_login = (TextView) findViewById(R.id.btn_weixin_login);
		 btn_qq_login = (TextView) findViewById(R.id.btn_qq_login);
		 btn_weibo_login = (TextView) findViewById(R.id.btn_weibo_login);
		 btn_back.setVisibility(View.VISIBLE);
		 btn_right_login.setVisibility(View.VISIBLE); 		
	}

	@Override
	protected void setListener() {
		 //返回键
		 btn_back.setOnClickListener(new View.OnClickListener() {
		      public void onClick(View v) {
		        SocialLoginActivity.this.finish();
		      } 
		    });
		 // The phone login screen is opened with 0; a successful login there sends the USER_LOGIN
		 // broadcast that finishes this screen.
		 btn_right_login.setOnClickListener(new View.OnClickListener() {
			      public void onClick(View v) {
			    	  MobclickAgent.onEvent(thisInstance, "phone_login");
			    	  LinkHelper.showUserLogin(SocialLoginActivity.this, 0);
			      } 
			 });
		 /** 微信登录 */
	        btn_weixin_login.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	            	MobclickAgent.onEvent(thisInstance, "weixin_login");
	            	// Each social button records its own analytics event, then passes its platform
	            	// and the shared socialLoginListener to SocialHelper; this screen gets the
	            	// result only through that listener's onComplete.
	            	SocialHelper.getInstance(SocialLoginActivity.this).socialLogin(
	            			SocialLoginActivity.this, SHARE_MEDIA.WEIXIN, socialLoginListener);
	            }
	        });
	        
	        /** 微博登录 */
	        btn_weibo_login.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	            	MobclickAgent.onEvent(thisInstance, "weibo_login");
	            	SocialHelper.getInstance(SocialLoginActivity.this).socialLogin(
	            			SocialLoginActivity.this, SHARE_MEDIA.SINA, socialLoginListener);
	            }
	        });
	        
	        /** QQ 登录 */
	        btn_qq_login.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	            	MobclickAgent.onEvent(thisInstance, "qq_login");
	            	SocialHelper.getInstance(SocialLoginActivity.this).socialLogin(
	            			SocialLoginActivity.this, SHARE_MEDIA.QQ,socialLoginListener);
	            }
	        });
	}
	/**
	 * Set in initData and handed back unchanged as the result data in
	 * socialLoginListener.onComplete.
	 */
	private Intent curIntent;
	@Override
	protected void initData() {
		 curIntent = getIntent(); 
	}
	
	/**
	 * On success the user is logged in to LeanCloud, result code 33 goes back to the caller with
	 * the launching intent, and the screen closes.
	 */
	private SocialLoginListener socialLoginListener = new SocialLoginListener() {
		@Override
		public void onComplete(User user) {
			CorePreferences.DEBUG("socialLoginListener：" + user.toString());
			CommonUtil.leanCloudLogin(thisInstance, user,null);
			setResult(33,curIntent);
			SocialLoginActivity.this.finish();
		} 
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is assigned when the field is created, so this check always passes, and the
		// unregister matches the registration in preparedCreate.
		if (mLoginReceiver != null) {
			unregisterReceiver(mLoginReceiver);
		}
	}
}
