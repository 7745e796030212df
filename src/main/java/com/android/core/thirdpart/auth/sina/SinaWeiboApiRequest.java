/*
 * Posts a status for the provider behind token index 1. With a picture path it sends a multipart
 * body of token, status text and file to the upload address, otherwise a two-field form to the
 * update address. Send failures are logged and wrapped in WeiboException. The reply's error and
 * error_code fields decide the outcome, and a nonzero code is thrown with a message chosen by
 * getReadableMsg.
 */
package com.android.core.thirdpart.auth.sina;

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

public class SinaWeiboApiRequest implements WeiboApiRequest {

	@Override
	public String post(WeiboHttpAPi httpApi, Thirdpart weibo,
			AppKeyInfo appkeyInfo, String content,String pic,WeiboAsyncRequest.RequestListener listener) throws WeiboException {
		String result=null;
		try{
        	AccessToken accessToken = weibo.getAccessToken(1);
        	// A null pic counts as empty here, so it also takes the form branch.
        	if(!TextUtils.isEmpty(pic)){
				MultipartEntity entity = new MultipartEntity();
	            entity.addPart("access_token", new StringBody(accessToken.getToken(), Charset.forName("UTF-8")));
	            entity.addPart("status", new StringBody(content, Charset.forName("UTF-8")));
	            File pFile=new File(pic);
	            entity.addPart("pic",  new FileBody(pFile));
				result=httpApi.post(weibo.getUploadUrl(1), entity);
			}
			else{
				List<NameValuePair> oList = new ArrayList<NameValuePair>();
	            oList.add(new BasicNameValuePair("access_token",accessToken.getToken()));
	            oList.add(new BasicNameValuePair("status",content));
				
				result=httpApi.post(weibo.getUpdateUrl(1), oList);
			}
			
        }catch(Exception ex){
        	// The original exception is kept as the cause of the thrown WeiboException.
        	CorePreferences.ERROR(ex);
        	throw new WeiboException("send weibo occurs exception",ex);
        }
		// These defaults mean success: a reply lacking an error field makes getString throw before
		// error_code is read, so errCode stays 0 and result is returned.
		String error="";
		int errCode=0;
		try{
			JSONObject jsonResponse=new JSONObject(result);
			error=jsonResponse.getString("error");
			errCode=jsonResponse.getInt("error_code");
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		if(errCode!=0){
			throw new WeiboException(getReadableMsg(error, errCode),errCode);
		}
		return result;
	}
	/**
	 * Replaces the server text for known codes; for example, 20012 yields the too-long-text
	 * message. Codes 20017 and 20019 share one message, and any unlisted code returns the server's
	 * own error string unchanged.
	 */
	private static String getReadableMsg(String err,int errCode){
		switch(errCode){
			case 10022:{
				err="IP请求频次超过上限！";
				break;
			}
			case 10023:{
				err="用户请求频次超过上限！";
				break;
			}
			case 10014:{
				err="应用的接口访问权限受限！";
				break;
			}
			case 10018:{
				err="请求长度超过限制！";
				break;
			}
			case 10013:{
				err="不合法的微博用户！";
				break;
			}
			case 10009:{
				err="任务过多，系统繁忙！";
				break;
			}
			case 10010:{
				err="任务超时！";
				break;
			}
			case 20008:{
				err="内容为空！";
				break;
			}
			case 20012:{
				err="输入文字太长，请确认不超过140个字符！";
				break;
			}
			case 20019:{
				err="不能重复分享相同内容！";
				break;
			}
			case 20017:{
				err="不能重复分享相同内容！";
				break;
			}
			case 20015:{
				err="账号、IP或应用非法，暂时无法完成此操作！";
				break;
			}
			case 20006:{
				err="图片太大！";
				break;
			}
			case 21603:{
				err="通知发送达到限制！";
				break;
			}
			case 20014:{
				err="安全检查参数有误，请再调用一次！";
				break;
			}
			case 20032:{
				err="发布成功，目前服务器可能会有延迟，请耐心等待1-2分钟！";
				break;
			}
			case 21301:{
				err="认证失败！";
				break;
			}
		}
		return err;
	}
}
