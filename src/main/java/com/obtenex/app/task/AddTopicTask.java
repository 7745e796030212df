/*
 * Publishes a topic in one of several forms and passes the CommonResult<Topic> to an optional
 * listener. The constructor sets only gid, content and pics. The setters fill in location, price,
 * trade and auction fields and the type. onDoInBackgroup reads type and picks one of four API
 * calls, each sending only the fields that form uses. onAfterDoInBackgroup uses the same rule as
 * the other tasks: error code 0 calls onSuccess; otherwise it shows the server message, if any,
 * and calls onError.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonAsyncTask;
import com.android.core.util.ActivityUtil;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Topic;

public class AddTopicTask extends CommonAsyncTask<CommonResult<Topic>> {

	private String gid;

	private String content;

	private String pics;

	/**
	 * Besides being sent, this value decides in the plain-topic branch whether any location is
	 * sent at all.
	 */
	private double lng;

	private double lat;

	private String address;

	private String province;

	private String city;

	private String start_price;

	private String step_price;

	private String end_time;

	/**
	 * Chooses the API call in onDoInBackgroup. It defaults to 0, which takes the plain-topic
	 * branch.
	 */
	private int type;

	private String fixed_price;

	private String trade_post;

	private String round;

	private String post_price;

	private String pid;

	private String cid;

	private String limit_grade;

	private String usedpoint;

	private String trade_way;

	private String trade_type;

	private String trade_price;
	
	private String tags;
	
	

	public String getTrade_way() {
		return trade_way;
	}

	public void setTrade_way(String trade_way) {
		this.trade_way = trade_way;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getTrade_price() {
		return trade_price;
	}

	public void setTrade_price(String trade_price) {
		this.trade_price = trade_price;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStart_price() {
		return start_price;
	}

	public void setStart_price(String start_price) {
		this.start_price = start_price;
	}

	public String getStep_price() {
		return step_price;
	}

	public void setStep_price(String step_price) {
		this.step_price = step_price;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFixed_price() {
		return fixed_price;
	}

	public void setFixed_price(String fixed_price) {
		this.fixed_price = fixed_price;
	}

	public String getTrade_post() {
		return trade_post;
	}

	public void setTrade_post(String trade_post) {
		this.trade_post = trade_post;
	}

	public String getRound() {
		return round;
	}

	public void setRound(String round) {
		this.round = round;
	}

	public String getPost_price() {
		return post_price;
	}

	public void setPost_price(String post_price) {
		this.post_price = post_price;
	}

	public String getLimit_grade() {
		return limit_grade;
	}

	public void setLimit_grade(String limit_grade) {
		this.limit_grade = limit_grade;
	}

	public String getUsedpoint() {
		return usedpoint;
	}

	public void setUsedpoint(String usedpoint) {
		this.usedpoint = usedpoint;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	/**
	 * Every other field stays null or 0 unless its setter is called before onDoInBackgroup runs,
	 * because that method reads the fields at call time.
	 */
	public AddTopicTask(Context context, int resid, String gid,
			String content, String pics) {
		super(context, resid);
		this.gid = gid;
		this.content = content;
		this.pics = pics;
	}

	private ReleaseOnFinishExecute onFinishExecute;

	public ReleaseOnFinishExecute getOnFinishExecute() {
		return onFinishExecute;
	}

	public void setOnFinishExecute(ReleaseOnFinishExecute onFinishExecute) {
		this.onFinishExecute = onFinishExecute;
	}

	public static interface ReleaseOnFinishExecute {
		public void onError();

		public void onSuccess(CommonResult<Topic> result);
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<Topic> result) {
		// A null result and any nonzero code both lead to onError; only a non-null result gets a
		// toast.
		if (result != null && result.getErrorCode() == 0) {
			if (onFinishExecute != null) {
				onFinishExecute.onSuccess(result);
			}
		} else {
			if (result != null) {
				ActivityUtil.showToast(context, result.getErrorMsg());
			}
			if (onFinishExecute != null) {
				onFinishExecute.onError();
			}
		}
	}

	@Override
	public CommonResult<Topic> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// types 3 and 6 post an auction, type 5 a trade, anything else a plain topic
		if (type == 3) {
			// Type 3 sends null in the three slots that type 6 fills with round, limit_grade and
			// usedpoint, so values set through those setters are ignored here.
			return ((ObteNexApplication) mApplication).getApi()
					.addAuctionTopic(type, gid, content, pics, lng, lat,
							province, city, address, start_price, step_price,
							end_time, trade_way, trade_post, fixed_price, cid,
							null, post_price, null, null);
		} else if (type == 6) {
			// Same call as type 3, but round, limit_grade and usedpoint are sent as set; if their
			// setters were not called, they are still null.
			return ((ObteNexApplication) mApplication).getApi()
					.addAuctionTopic(type, gid, content, pics, lng, lat,
							province, city, address, start_price, step_price,
							end_time, trade_way, trade_post, fixed_price, cid,
							round, post_price, limit_grade, usedpoint);
		} else if (type == 5) {

			// Type 5 uses the trade call, with null in the slot after address. It sends
			// post_price, trade_price, pid, cid and tags; start_price, step_price, end_time and
			// fixed_price are not sent.
			return ((ObteNexApplication) mApplication).getApi()
					.addTradeTopic(type, gid, content, pics, lng, lat,
							province, city, address, null, post_price,
							trade_price, pid, cid, tags);
		} else {
			// Example: lng 113.2 also sends lat, province, city and address. Lng 0 (never set), or
			// any negative value, takes the three-argument form and sends no location fields.
			if (lng > 0) {
				return ((ObteNexApplication) mApplication).getApi()
						.addTopic(gid, content, pics, lng, lat, province, city,
								address);
			} else {
				return ((ObteNexApplication) mApplication).getApi()
						.addTopic(gid, content, pics);
			}
		}
	}

}
