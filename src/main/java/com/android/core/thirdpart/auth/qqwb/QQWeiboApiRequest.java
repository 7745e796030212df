/*
 * Publishes a post for the provider behind token index 2. When a path is given it sends a
 * multipart upload with the file at pic, otherwise a plain form post, and both carry the same app
 * key, token, openid and fixed protocol fields. Any failure while sending is logged and rethrown
 * as WeiboException. The JSON reply is then checked, and a nonzero errcode becomes a
 * WeiboException whose text comes from getReadableMsg using both ret and errcode.
 */
package com.android.core.thirdpart.auth.qqwb;

import android.text.TextUtils;

import com.android.core.constant.CorePreferences;
import com.android.core.json.JSONObject;
import com.android.core.thirdpart.auth.AppKeyInfo;
import com.android.core.thirdpart.auth.Thirdpart;
import com.android.core.thirdpart.auth.WeiboApiRequest;
import com.android.core.thirdpart.auth.WeiboAsyncRequest;
import com.android.core.thirdpart.auth.WeiboException;
import com.android.core.thirdpart.auth.WeiboHttpAPi;
import com.android.core.thirdpart.auth.dto.AccessToken;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class QQWeiboApiRequest implements WeiboApiRequest {
	@Override
	public String post(WeiboHttpAPi httpApi, Thirdpart weibo,
			AppKeyInfo appkeyInfo, String content,String pic,WeiboAsyncRequest.RequestListener listener) throws WeiboException {
		String result=null;
		try{
			AccessToken accessToken = weibo.getAccessToken(2);
			// TextUtils.isEmpty treats null as empty, so a null or empty path takes the form
			// branch, which posts to the update address rather than the upload one.
			if(!TextUtils.isEmpty(pic)){
				MultipartEntity entity = new MultipartEntity();
	            entity.addPart("oauth_consumer_key", new StringBody(appkeyInfo.getApp_key(), Charset.forName("UTF-8")));
	            entity.addPart("access_token",  new StringBody(accessToken.getToken(), Charset.forName("UTF-8")));
	            entity.addPart("openid",  new StringBody(accessToken.getOpenid(), Charset.forName("UTF-8")));
	            entity.addPart("oauth_version",  new StringBody("2.a", Charset.forName("UTF-8")));
	            entity.addPart("scope",  new StringBody("all", Charset.forName("UTF-8")));
	            entity.addPart("format",  new StringBody("json", Charset.forName("UTF-8")));
	            entity.addPart("content",  new StringBody(content, Charset.forName("UTF-8")));
	            File pFile=new File(pic);
	            entity.addPart("pic",  new FileBody(pFile));
				result=httpApi.post(weibo.getUploadUrl(2), entity);
			}
			else{
				List<NameValuePair> oList = new ArrayList<NameValuePair>();
	            oList.add(new BasicNameValuePair("oauth_consumer_key",appkeyInfo.getApp_key()));
	            oList.add(new BasicNameValuePair("access_token",accessToken.getToken()));
	            oList.add(new BasicNameValuePair("openid",accessToken.getOpenid()));
	            oList.add(new BasicNameValuePair("oauth_version","2.a"));
	            oList.add(new BasicNameValuePair("scope","all"));
	            oList.add(new BasicNameValuePair("format","json"));
	            oList.add(new BasicNameValuePair("content",content));
				result=httpApi.post(weibo.getUpdateUrl(2), oList);
			}
			
        }catch(Exception ex){
        	// The caught exception is passed on as the cause, so the underlying failure stays
        	// available to the caller.
        	CorePreferences.ERROR(ex);
        	throw new WeiboException("send weibo occurs exception",ex);
        }
		// Both stay 0 unless read; if the reply is not JSON or lacks ret, getInt throws before
		// errcode is read, errCode stays 0, and the raw result is returned as a success.
		int errCode=0;
		int ret=0;
		try{
			JSONObject jsonResponse=new JSONObject(result);
			ret=jsonResponse.getInt("ret");
			errCode=jsonResponse.getInt("errcode");
			jsonResponse.getString("msg");
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		if(errCode!=0){
			throw new WeiboException(getReadableMsg(ret, errCode),errCode);
		}
		return result;
	}
	/**
	 * Maps errcode to a message, with type (the ret value) choosing between two texts for codes 9
	 * and 10. For example, ret 1 with errcode 9 yields the spam message, while ret 4 with errcode
	 * 9 yields the picture-size message. Unlisted codes return null.
	 */
	private String getReadableMsg(int type,int errcode){
		String err=null;
		switch(errcode){
		case 4:err="讲文明，树新风！";break;
		case 9:{
			if(type==1)
				err="包含垃圾信息！";
			else
				err="图片大小超出限制或为0！";
			break;
		}
		case 1:err="clientip错误！";break;
		case 13:err="请不要连续发表重复内容！";break;
		case 16:err="腾讯服务器内部错误导致发表失败！";break;
		case 70:err="上传图片失败！";break;
		case 1472:err="腾讯服务器内部错误导致发表失败！";break;
		case 5:err="禁止访问！";break;
		case 10:
			if(type==1)
				err="频率限制！";
			else
				err=" 图片格式错误，目前仅支持gif、jpeg、jpg、png、bmp及ico格式";
			break;
		case 2:err="内容超出长度限制或为空！";break;
		}
		return err;
	}
}
