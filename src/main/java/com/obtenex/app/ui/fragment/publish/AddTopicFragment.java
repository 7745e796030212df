/*
 * Composes a topic post in a full-screen dialog: text up to MAX_WORD_LIMIT characters, up to
 * MAX_UPLOAD_NUM photos, a group and an optional network location. If the arguments carry a "tid",
 * it loads that topic for editing and hides the photo, location and group controls. In publish
 * mode, a draft TempTopic held on the application object is restored by initTempTopic, written
 * back by setTempTopic on dismiss and destroy, and dropped by clearTempTopic after a successful
 * submit. Chosen photos are thumbnailed and uploaded one at a time; each adapter item is tracked
 * by position and status, and saveTopic refuses to submit until every item reports
 * UPLOAD_STATUS_OK. Location fixes are stored in the draft and forwarded to AddTopicTask only
 * while the switch is on.
 */
package com.obtenex.app.ui.fragment.publish;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.core.bean.common.CommonListResult;
import com.android.core.bean.common.CommonResult;
import com.android.core.constant.CorePreferences;
import com.android.core.fragment.BaseDialogFragment;
import com.android.core.photoselector.model.PhotoModel;
import com.android.core.photoselector.ui.PhotoSelectorFragment;
import com.android.core.task.CommonAsyncTask;
import com.android.core.util.ActivityUtil;
import com.android.core.util.FileUtil;
import com.android.core.util.TextUtil;
import com.android.core.util.UploadPicUtil;
import com.android.core.view.Switch;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Group;
import com.obtenex.app.bean.TempTopic;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.UploadImage;
import com.obtenex.app.bean.UploadResult;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.task.AddTopicTask;
import com.obtenex.app.task.GetGroupTask;
import com.obtenex.app.task.GetTopicInfoTask;
import com.obtenex.app.task.UploadImageTask;
import com.obtenex.app.ui.adapter.UploadImageAdapter;
import com.obtenex.app.ui.fragment.choose.GroupFragment;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own AMap location listener, so fixes arrive in onLocationChanged(AMapLocation) and
 * are written straight into tempTopic.
 */
public class AddTopicFragment extends BaseDialogFragment implements AMapLocationListener {
	
	protected ObteNexApplication obteNexApplication;
	
	/**
	 * Applied as an InputFilter length cap in initFragment, so typing or pasting past 400
	 * characters is cut off by the EditText itself rather than rejected at submit.
	 */
	public static final int MAX_WORD_LIMIT = 400;	//最大输入字数限制
	
	protected TextView top_title,btn_submit,btn_back;
	protected EditText et_content;
	private TextView tv_word_limit;
	private ImageView iv_marker;
	private TextView tv_location;
	protected Switch switch_location;
	private TextView tv_choose_group;
	protected View view_choose_group;
	
	protected DialogFragment thisInstance;
	protected String content;
	
	private View top_header;
	private InputMethodManager imm;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle only takes effect before the dialog is built, which is why it runs in onCreate
		// and not in onCreateView.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.AddDialog);
		
		// The application object outlives this dialog and holds the shared draft and the cached
		// group list that initTempTopic, initGroupData and initChooseFragment read.
		obteNexApplication = (ObteNexApplication)getActivity().getApplication();
		thisInstance = this;
		
		// Registered here and unregistered in onDestroy; greenrobot EventBus rejects a subscriber
		// with no onEvent method, which is why the empty onEvent below exists.
		eventBus = EventBus.getDefault();
	    eventBus.register(this);	
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: initData can add images to uploadImageAdapter, which initFragment
		// creates, and listeners are attached last so setChecked(true) in initFragment does not
		// trigger getMyLocation.
		View view = createView(inflater, container, savedInstanceState);
		
		initFragment(view);
		initData();
		
		setListener();
		return view;
	}
	
	protected EventBus eventBus;	
	public void onEvent(TopicEvent event){
				
	}
	
	/**
	 * Overridable layout hook; any replacement layout must contain every id looked up in
	 * initFragment, since each view is used without a null check.
	 */
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		return inflater.inflate(R.layout.fragment_publish_topic, null);
	}
	
	protected void initFragment(View view){
		top_title = (TextView)view.findViewById(R.id.top_title);
		btn_back = (TextView)view.findViewById(R.id.btn_back);
		btn_submit = (TextView)view.findViewById(R.id.btn_right);
		btn_submit.setVisibility(View.VISIBLE);
		btn_back.setVisibility(View.VISIBLE);
		et_content = (EditText)view.findViewById(R.id.et_content);
		tv_word_limit = (TextView)view.findViewById(R.id.tv_word_limit);
		iv_marker = (ImageView)view.findViewById(R.id.iv_marker);
		tv_location = (TextView)view.findViewById(R.id.tv_location);
		switch_location = (Switch)view.findViewById(R.id.switch_location);
		tv_choose_group = (TextView)view.findViewById(R.id.tv_choose_group);
		choose_photo = view.findViewById(R.id.choose_photo);
		view_choose_group = view.findViewById(R.id.view_choose_group);
		location_view = view.findViewById(R.id.location_view);
		
		// Starts checked, so a publish sends its location by default once a fix has arrived.
		switch_location.setChecked(true);
		
		InputFilter[] filters = {new InputFilter.LengthFilter(MAX_WORD_LIMIT)};
    	et_content.setFilters(filters);
    	
    	upload_gridview = (GridView)view.findViewById(R.id.upload_gridview);
		
		// The adapter is built with the upload limit; onItemClick treats its last cell as the
		// add-photo cell.
		uploadImageAdapter = new UploadImageAdapter(getActivity(),MAX_UPLOAD_NUM);
		upload_gridview.setAdapter(uploadImageAdapter);
		
		top_header = view.findViewById(R.id.top_header);
		
		// Giving the header focus keeps the content EditText from taking focus when the dialog
		// opens.
		top_header.setFocusable(true);
		top_header.setFocusableInTouchMode(true);
		top_header.requestFocus();
	}
	
	
	/**
	 * May be preset by the caller before showing; initPusblish seeds the grid with these photos,
	 * and the list is handed back through onCallBack after a successful publish.
	 */
	protected List<PhotoModel> choosePhotos;
	public List<PhotoModel> getChoosePhotos() {
		return choosePhotos;
	}

	public void setChoosePhotos(List<PhotoModel> choosePhotos) {
		this.choosePhotos = choosePhotos;
	}

	protected String tid = "";	//话题ID
	
	/**
	 * A missing argument bundle, or a null or empty "tid", selects publish mode; any other tid
	 * selects edit mode.
	 */
	protected void initData(){
		if(getArguments()!=null){
			tid = getArguments().getString("tid");
			if(!TextUtils.isEmpty(tid)){
				getTopicByTid(tid);
			} else {
				initPusblish();
			}
		} else {
			initPusblish();
		}
	}
	
	/**
	 * initTempTopic runs first so restored draft images are in the adapter, and initUploadPath
	 * must set tempPath before setChoosePhoto builds thumbnail paths from it; preset photos are
	 * numbered from position 0.
	 */
	private void initPusblish(){
		initTempTopic();
		initUploadPath();
		
		if(getChoosePhotos()!=null){
			setChoosePhoto(0, getChoosePhotos());
		}
		
		initLocation();
		getMyLocation();
	}
	
	/**
	 * Edit mode loads the topic asynchronously; onError is empty, so on failure the form keeps its
	 * inflated publish layout.
	 */
	private void getTopicByTid(String tid){
		GetTopicInfoTask getTopicInfoTask = new GetTopicInfoTask(getActivity(), tid);
		getTopicInfoTask.setOnFinishExecute(new GetTopicInfoTask.GetTopicInfoTaskOnFinishExecute() {
			
			@Override
			public void onSuccess(CommonResult<Topic> cs) {
				initTopicInfo(cs.getResultData());
			}
			
			@Override
			public void onError() {
				
			}
		});
		
		getTopicInfoTask.execute();
	}
	
	/**
	 * tempTopic is never set on this path, so onDismiss, onDestroy and onResume skip the draft
	 * save and location set-up that publish mode uses.
	 */
	protected void initTopicInfo(Topic topic){
		top_title.setText(R.string.text_topic_edit);
		btn_submit.setText(R.string.text_ok);
		et_content.setText(topic.getContent()+"");
		choose_photo.setVisibility(View.GONE);
		tv_location.setVisibility(View.GONE);
		view_choose_group.setVisibility(View.GONE);
		onInitUpdateTopic(topic);
	}
	
	private void initLocation(){
		// Network-only location, requested with a 60-second interval, a 15-metre minimum distance
		// and this fragment as listener.
		mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
		//false表示纯网络定位
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData("lbs",
				60 * 1000, 15, this);
	}
	
	
	private void initTempTopic(){
		//增加群组信息
		if(getArguments()!=null){
			// A "gid" argument fixes the target group and hides the group chooser below.
			gid = getArguments().getString("gid");
		}
		
		if(view_choose_group!=null){
			if(!TextUtils.isEmpty(gid)){
				view_choose_group.setVisibility(View.GONE);
			} else {
				//如果gid为空，显示群组选择界面
				view_choose_group.setVisibility(View.VISIBLE);
				initGroupData();
			}
		}
		
		// Drafts are looked up by type, so subclasses using another type keep separate drafts.
		tempTopic = obteNexApplication.getTempTopic(type);
		if(tempTopic != null){
			// A fetched draft of another type is not restored, but it stays in tempTopic and is
			// later overwritten by setTempTopic with this type.
			if(type == tempTopic.getType()){	//只恢复同类型的缓存
				//是否有选择图片
				List<UploadResult> tempPics = tempTopic.getPics();
				if(tempPics != null && tempPics.size()>0){
					// Each saved result becomes an adapter item with only id, URL, position and
					// status; restored items carry no bitmap or local path.
					for(UploadResult ur : tempPics){
						UploadImage up = new UploadImage();
						up.setPicId(ur.getPicId());
						up.setPicUrl(ur.getPicUrl());
						up.setPosition(ur.getPosition());
						up.setStatus(ur.getStatus());
						addImage(up);
					}
					
					uploadImageAdapter.notifyDataSetChanged();
				}
				
				//是否有填写内容
				et_content.setText(tempTopic.getContent());
				
				// A gid from the arguments wins over the draft's group; the draft group is used
				// only when none was passed.
				if(TextUtils.isEmpty(gid) && tempTopic.getGroup() != null){
					gid = tempTopic.getGroup().getId();
					tv_choose_group.setText(tempTopic.getGroup().getName());
				}
				
			}
		} else {
			// A fresh draft is registered right away so later reads of tempTopic, such as in
			// onLocationChanged and saveTopic, find an object.
			tempTopic = new TempTopic();
			
			obteNexApplication.setTempTopic(tempTopic);
		}
		
		onInitTempTopic();
	}
	
	/**
	 * 设置缓存
	 */
	private void setTempTopic(){
		// Only images whose upload finished are kept in the draft; items still loading are
		// dropped, since they have no picture id yet.
		List<UploadImage> uploads = uploadImageAdapter.getPicList();
		if(uploads != null && uploads.size() > 0){
			List<UploadResult> tempUploads = new ArrayList<UploadResult>();
			List<String> picIds = new ArrayList<String>();
			
			for(UploadImage up : uploads){
				UploadResult temp = new UploadResult();
				temp.setPicId(up.getPicId());
				temp.setPicUrl(up.getPicUrl());
				temp.setPosition(up.getPosition());
				temp.setStatus(up.getStatus());
				
				if(up.getStatus() == UploadImage.UPLOAD_STATUS_OK){
					tempUploads.add(temp);
					picIds.add(up.getPicId());
				}
			}
			
			if(tempTopic != null){
				tempTopic.setPics(tempUploads);
				tempTopic.setPicIds(picIds);
			}
		}
		
		if(tempTopic!=null){
			content = et_content.getText().toString();
			tempTopic.setContent(content);
			tempTopic.setGid(gid);
			tempTopic.setType(type);
		}
		
		// onSetTempTopic runs after the base fields are filled and before the draft is stored, so
		// a subclass can add its own fields.
		onSetTempTopic();
		obteNexApplication.setTempTopic(tempTopic);
	}
	
	/**
	 * 重置话题
	 */
	protected void clearTempTopic(){
		// photoSelectorFragment stays null until showPhotoSelector has run, so reset() can throw;
		// the catch lets the text and draft clearing below still run.
		try{
			uploadImageAdapter.clear();
			uploadImageAdapter.notifyDataSetChanged();
			photoSelectorFragment.reset();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		et_content.setText("");
		
		// Nulling tempTopic before the dialog is dismissed makes onDismiss and onDestroy skip
		// setTempTopic, so the published post is not saved back as a draft.
		tempTopic = null;
		obteNexApplication.clearTempTopic(type);
	}
	
	protected void onInitTempTopic(){
		
	}
	
	protected void onSetTempTopic(){
		
	}
	
	protected void onClearTempTopic(){
		
	}
	
	protected void onInitUpdateTopic(Topic topic){
		
	}
	
	private LocationManagerProxy mLocationManagerProxy;
 	/**
 	 * Returns early when the proxy is null, as in edit mode or between onPause and onResume;
 	 * otherwise it cancels the current request and registers a new one.
 	 */
 	private void getMyLocation(){
		if(mLocationManagerProxy == null){
			return;
		}
		tv_location.setText(R.string.text_locationing);
		mLocationManagerProxy.removeUpdates(this);
		// nextInt(1000) yields 0 to 999, so the interval falls between 60 000 and 60 999 ms.
		int randomTime = new Random().nextInt(1000);//生成1000以内的随机数
		mLocationManagerProxy.requestLocationData("lbs",
				60 * 1000 + randomTime, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}
	
	
	//********************************************** 图片上传 **************************************
	private File tempfile;
	private String tempFileName;
	private String tempPath;
	private String tempThumbImage;
	private String tempLargeImage;
	
	
	private GridView upload_gridview;
	protected UploadImageAdapter uploadImageAdapter;
	protected View choose_photo;
	protected View location_view;
	private PhotoSelectorFragment photoSelectorFragment;
	
	protected String gid = "";
	/**
	 * Also passed to the photo selector as "max_choose_num" and to the adapter; a subclass can
	 * change it.
	 */
	protected int MAX_UPLOAD_NUM = 9;
	/**
	 * Keys the draft cache and is sent with AddTopicTask.
	 */
	protected int type = 1;	//默认是话题类型1
	protected String pics;
	protected TempTopic tempTopic;
	private File uploadPicFile;
	private  int uploadpic_size = 1000;
	private  int uploadpic_max_size = 1500;
	/**
	 * Size of the grid preview bitmap; the three values above are passed to UploadPicUtil to build
	 * the file that is uploaded.
	 */
	private  int uploadpic_thumb_size = 200;
	private  int uploadpic_quality = 90;//压缩质量
	
	/**
	 * Set to the tapped add cell's index and used as the first position for newly chosen photos.
	 */
	private int curPosition = 0;
	
	/**
	 * tempPath is set even without an SD card, but the directory and temp file are only prepared
	 * when one is mounted.
	 */
	private void initUploadPath(){
		tempPath = CorePreferences.getAppTmpSDPath();
	
		if(!FileUtil.isSDCARDMounted()){	//sd卡是否存在
			//sd卡错误
			ActivityUtil.showToast(getActivity(), R.string.sdcard_error);
		} else {
			File savedir = new File(tempPath);
			if (!savedir.exists()) {
				savedir.mkdirs();
	        }
			
			tempFileName = UploadPicUtil.createTempFile(tempPath);
			tempfile = new File(tempPath,tempFileName);
			tempLargeImage = tempPath + "/" + tempFileName;
		}
	}   
	
	
	/**
	 * Offers the application's cached groups, preselects the draft's group, and on selection
	 * writes the group into both gid and the draft.
	 */
	private void initChooseFragment(List<Group> groupList){
		chooseGroupFragment = GroupFragment.newInstance();
		
		chooseGroupFragment.setGroupList(obteNexApplication.getGroups());
		chooseGroupFragment.setOnCallBack(new GroupFragment.ChooseOnCallBack() {
			
			@Override
			public void onCallBack(Group chooseGroup) {
				gid = chooseGroup.getId();
				tempTopic.setGroup(chooseGroup);
				tv_choose_group.setText(chooseGroup.getName());
			}
		});
		
		chooseGroupFragment.setChooseGroup(tempTopic.getGroup());
		
		chooseGroupFragment.show(getActivity().getFragmentManager(), "choose_group");
	}
	
	private List<Group> userGroupList;
	private GroupFragment chooseGroupFragment;
	//********************************************** end 图片上传 **************************************
	
	protected void setListener(){
		// Dismissing triggers onDismiss, which saves the draft; the event posted afterwards
		// carries no topic, unlike the one sent after a successful publish.
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
				
				if(eventBus != null)
					eventBus.post(new TopicEvent("com.obtenex.app.action.PUBLISH_COMPLETE"));
			}
		});
		
		view_choose_group.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initChooseFragment(userGroupList);
			}
		});
		
		tv_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getMyLocation();
			}
		});
		
		// Unchecking only changes the label; the stored fix stays in tempTopic, but saveTopic also
		// checks isChecked before sending it.
		switch_location.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(Switch view, boolean isChecked) {
				if(isChecked){
					getMyLocation();
				} else {
					tv_location.setText(R.string.text_location_switch);
				}
			}
		});
		
		upload_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last cell opens the selector while the count is at most MAX_UPLOAD_NUM; with
				// the limit 9 and a count of 10, tapping position 9 opens the album instead.
				if(position == uploadImageAdapter.getCount()-1 && uploadImageAdapter.getCount()<=MAX_UPLOAD_NUM){
					curPosition = position;
					showPhotoSelector(curPosition);
				} else {
					if(!uploadImageAdapter.getPicList().isEmpty()){
						List<String> picLists = new ArrayList<String>();
						
						for(UploadImage upic :  uploadImageAdapter.getPicList()){
							picLists.add(upic.getPicUrl());
						}
						
						LinkHelper.showPhotoAlbum(getActivity(),position,picLists);
					}
				}
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveTopic();
			}
		});
	}
	
	/**
	 * A new selector is created each time; its result is placed from curPosition, not from the
	 * position it reports back.
	 */
	private void showPhotoSelector(int position){
		photoSelectorFragment = PhotoSelectorFragment.newInstance();
		
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putInt("max_choose_num",MAX_UPLOAD_NUM);
		photoSelectorFragment.setArguments(args);
		photoSelectorFragment.setOnCallBack(new PhotoSelectorFragment.PhotoSelectorFragmentOnCallBack() {
			
			@Override
			public void onSelectorComplete(int position,List<PhotoModel> choosePics) {
				if(choosePics!=null && choosePics.size()>0){
					setChoosePhoto(curPosition,choosePics);
				} else {
					ActivityUtil.showToast(getActivity(), R.string.text_no_choose_photo);
				}
				
				photoSelectorFragment.dismissAllowingStateLoss();
			}

			@Override
			public void onCancel() {
				photoSelectorFragment.dismissAllowingStateLoss();
			}
		});
		
		// It is shown on the child fragment manager, which is why onActivityResult forwards
		// results to it.
		if(!photoSelectorFragment.isAdded())
			photoSelectorFragment.show(getChildFragmentManager(), "photo_selector");
	}
	
	/**
	 * 保存话题
	 */
	private void saveTopic(){
	 	//获取所有上传图片返回ID
		pics = getUploadIds();
		
		// Checks run in order: text, group, uploaded picture ids, then upload completion; the
		// first failing check shows its hint and stops.
		content = et_content.getText().toString();
		
		//校验：
		if(TextUtils.isEmpty(content)){
			ActivityUtil.showToast(getActivity(), R.string.text_publish_content_hint);
			return;
		}
			
		if(TextUtils.isEmpty(gid)){
			ActivityUtil.showToast(getActivity(), R.string.text_choose_group_hint);
			return;
		}
	
		if(TextUtils.isEmpty(pics)){
			ActivityUtil.showToast(getActivity(), R.string.text_upload_hint);
			return;
		}
		
		//判断是否已经上传完图片
		boolean isUploadFinish = checkUploadIds();
		
		if(!isUploadFinish){
			ActivityUtil.showToast(getActivity(), R.string.text_upload_no_finish);
			return;
		}
		
		// Disabled to block a second submit while the task runs; onError re-enables it and
		// restores the label.
		btn_submit.setEnabled(false);
		btn_submit.setText(R.string.text_saveing);
		
		AddTopicTask addTopicTask = new AddTopicTask(getActivity(),R.string.text_publish_loading,gid,content,pics);
		addTopicTask.setType(type);
		// Coordinates go with the post only when the stored latitude is positive and the switch is
		// on; a latitude of 0 or less sends no location fields.
		if(tempTopic.getLat()>0 && switch_location.isChecked()){
			addTopicTask.setLat(tempTopic.getLat());
			addTopicTask.setLng(tempTopic.getLng());
			addTopicTask.setProvince(tempTopic.getProvince());
			addTopicTask.setCity(tempTopic.getCity());
			addTopicTask.setAddress(tempTopic.getAddress());
		}
		
		addTopicTask.setOnFinishExecute(new AddTopicTask.ReleaseOnFinishExecute() {
			
			@Override
			public void onSuccess(CommonResult<Topic> cs) {
				// The event carries the created topic; clearTempTopic must run before
				// dismissAllowingStateLoss so the dismiss does not save the draft again.
				if(eventBus != null)
					eventBus.post(new TopicEvent("com.obtenex.app.action.PUBLISH_COMPLETE",cs.getResultData()));
				clearTempTopic();
				
				//回调
				if(onCallBack!=null){
					onCallBack.onCallBack(choosePhotos);
				}
				
				LinkHelper.refreshUserInfo(getActivity());
				
				dismissAllowingStateLoss();
			}

			@Override
			public void onError() {
				btn_submit.setEnabled(true);
				btn_submit.setText(R.string.text_publish);
			}
		});
		
		addTopicTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
	}

	private void addImage(UploadImage loadImage){
		uploadImageAdapter.addPhoto(loadImage);
	}
	
	/**
	 * Matches items by position rather than identity and updates every item at that position; a
	 * null id or URL keeps the previous value.
	 */
	private void refreshUploadStatus(String picId,String picUrl,int position,int status){
		if(uploadImageAdapter.getPicList()!=null){
			for(UploadImage loadImage : uploadImageAdapter.getPicList()){
				if(loadImage.getPosition() == position){
					loadImage.setStatus(status);
					
					if(picId != null)
						loadImage.setPicId(picId);
					
					if(picUrl != null)
						loadImage.setPicUrl(picUrl);
				}
			}
			
			uploadImageAdapter.notifyDataSetChanged();
			
			//通知清空重复选择列表
			UIHelper.sendBroadcast(getActivity(), "com.obtenex.app.action.PHOTO_CLEAR_CHOOSE");
		}
	}
	
	/**
	 * 检查图片是否全部上传完成
	 */
	protected boolean checkUploadIds(){
		// True only when every adapter item is OK: with 3 items and 2 uploaded, 2 ≠ 3 gives false.
		// An empty list gives true.
		boolean isUploadFinish = true;
		
		List<UploadImage> picLists = uploadImageAdapter.getPicList();	
		List<String> uploadPicIds = new ArrayList<String>();
		if(picLists != null && uploadPicIds != null){
			for(UploadImage up : picLists){
				if(up.getStatus() == UploadImage.UPLOAD_STATUS_OK){
					uploadPicIds.add(up.getPicId());
				} 
			}
		}
		
		if(picLists.size() != uploadPicIds.size()){
			isUploadFinish = false;
		}
		
		return isUploadFinish;
	}
	
	/**
	 * Joins the picture ids of finished uploads in adapter order via TextUtil; returns null when
	 * the adapter has no list.
	 */
	protected String getUploadIds(){
		List<UploadImage> picLists = uploadImageAdapter.getPicList();	
		List<String> uploadPicIds = new ArrayList<String>();
		String pics = null;
		if(picLists != null && uploadPicIds != null){
			for(UploadImage up : picLists){
				if(up.getStatus() == UploadImage.UPLOAD_STATUS_OK){
					uploadPicIds.add(up.getPicId());
				} 
			}
			
			pics = TextUtil.listToString(uploadPicIds);
		}
		
		return pics;
	}
	
	/**
	 * The position counter advances only for photos that pass the contains check, so from start 2
	 * three new photos get positions 2, 3 and 4.
	 */
	public void setChoosePhoto(int startposition,List<PhotoModel> choosePics){
		int i = startposition;
		
		Bitmap bitmap = null;
		for(PhotoModel pic : choosePics){
			bitmap = UploadPicUtil.loadImgThumbnail(pic.getOriginalPath(),
                    uploadpic_thumb_size, uploadpic_thumb_size, uploadpic_max_size);
			
			if(!uploadImageAdapter.getUploadpics().contains(pic)){
				//设置选图添加至上传Adapter
				uploadImageAdapter.addUploadpics(pic.getOriginalPath());
				setChoosePhoto(i,bitmap,pic.getOriginalPath(),false);
				i++;
			}
			
		}
	}
	
	
	/**
	 * A null bitmap adds nothing. A file already named thumb_ that exists in tempPath is uploaded
	 * as is; otherwise thumb_<name> in tempPath is reused or created, e.g. a.jpg becomes
	 * tempPath/thumb_a.jpg.
	 */
	private void setChoosePhoto(int position,Bitmap bitmap,String tempLargeImage,boolean is_delete){
	    CorePreferences.DEBUG("setChoosePhoto-position:" + position);
	    if(bitmap != null)
	    { 	
	    	String largeFileName = FileUtil.getFileName(tempLargeImage);
	    	String largeFilePath = tempPath + "/" + largeFileName;
	    	if(largeFileName.startsWith("thumb_") && new File(largeFilePath).exists()){
	    		tempThumbImage = largeFilePath;
	    		uploadPicFile = new File(tempThumbImage);
	    	} else {
	    		String thumbFileName = "thumb_"+largeFileName;
	    		tempThumbImage = tempPath + "/" + thumbFileName;
	    		if(new File(tempThumbImage).exists()){
	    			uploadPicFile = new File(tempThumbImage);
		    	} else {
				
					try {
						// 创建缩略图
						UploadPicUtil.createImageThumbnail(getActivity(),
								tempLargeImage, tempThumbImage, uploadpic_size,
								uploadpic_max_size, uploadpic_quality);
						
						uploadPicFile = new File(tempThumbImage);
					} catch (IOException e) {
						e.printStackTrace();
						// When the thumbnail cannot be written, the photo is skipped and no
						// adapter item is added.
						return;
					}
				}
	    	}
		
			Log.e("upload_position", position+"");
			// The item records the thumbnail path, the original path, the preview bitmap and its
			// position, which later status updates match on.
			UploadImage uploadImage = new UploadImage();
			uploadImage.setPicPath(tempThumbImage);
			uploadImage.setPrePicPath(tempLargeImage);
			uploadImage.setBitmap(bitmap);
			uploadImage.setPosition(position);
			// onComplete sets UPLOAD_STATUS_OK.
			uploadImage.setStatus(UploadImage.UPLOAD_STATUS_LOADING);
			uploadBitmap(uploadImage,uploadPicFile);
	    }
	}
	
	/**
	 * The item is added before the task starts so refreshUploadStatus can find it by position; the
	 * success callback uses the position returned in the result.
	 */
	public void uploadBitmap(UploadImage uploadImage,File pic){
		try {
			addImage(uploadImage);
			final int uploadPosition = uploadImage.getPosition();
			
			UploadImageTask uploadImageTask = new UploadImageTask(getActivity(),pic,uploadImage.getPosition());
			uploadImageTask.setOnCompleteExecute(new UploadImageTask.UploadOnCompleteExecute() {
				
				@Override
				public void onUploading(){
					refreshUploadStatus(null, null, uploadPosition, UploadImage.UPLOAD_STATUS_LOADING);
				}
				
				@Override
				public void onComplete(CommonResult<UploadResult> cs){
					UploadResult ur  = cs.getResultData();
					refreshUploadStatus(ur.getPicId(),ur.getPicUrl(), ur.getPosition(),UploadImage.UPLOAD_STATUS_OK);
				}
			});
			uploadImageTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CorePreferences.DEBUG("uploadPhoto requestCode:" + requestCode
				+ ",resultCode:" + resultCode);
		
		if(photoSelectorFragment != null)
			photoSelectorFragment.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		default:
			break;
		}
	}
	
	
	/**
	 * Uses the cached groups when non-empty; otherwise it fetches them, filters by place 2,
	 * converts them to sections and caches the result. A failed or empty fetch leaves
	 * userGroupList null.
	 */
	private void initGroupData(){
		if(obteNexApplication.getGroups() != null && obteNexApplication.getGroups().size()>0){
			userGroupList = obteNexApplication.getGroups();
		} else {
			GetGroupTask getGroupTask = new GetGroupTask(getActivity());
			getGroupTask.setOnCompleteExecute(new GetGroupTask.GetGroupOnCompleteExecute() {
				
				@Override
				public void onComplete(CommonListResult<Group> cs) {
					if(cs.getResultData() != null && cs.getResultData().size()>0){
						List<Group> verticalGroupList = CommonUtil.extractGroupListByPlace(cs.getResultData(), 2);
						userGroupList = CommonUtil.convertGroupToSection(verticalGroupList);
						obteNexApplication.setGroups(userGroupList);
					}
				}
				
				@Override
				public void onFail() {
					
				}
			});
			
			getGroupTask.execute();
		}
	}
	
	/**
	 * Called once after a successful publish with the photos preset through setChoosePhotos.
	 */
	public interface AddTopicOnCallBack{
		public void onCallBack(List<PhotoModel> choosePhotos);
	}
	
	protected AddTopicOnCallBack onCallBack;
	public AddTopicOnCallBack getOnCallBack() {
		return onCallBack;
	}

	public void setOnCallBack(AddTopicOnCallBack onCallBack) {
		this.onCallBack = onCallBack;
	}

	@Override
    public void onPause() {
        super.onPause();
        
        if(mLocationManagerProxy != null){
        	mLocationManagerProxy.removeUpdates(this);
    		mLocationManagerProxy.destroy();
    		mLocationManagerProxy = null;
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The location proxy released in onPause is created again in publish mode.
		if(mLocationManagerProxy == null && tempTopic != null){
			initLocation();
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if(tempTopic!=null){
			setTempTopic();
		}
		super.onDismiss(dialog);
	}
	
	/**
	 * Required by the Android LocationListener interface that AMapLocationListener extends; only
	 * the AMapLocation callback is used.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			// 获取位置信息
			StringBuffer location_text = new StringBuffer();
			if(amapLocation.getProvince() != null){
				location_text.append(amapLocation.getProvince());
				location_text.append("-");
				tempTopic.setProvince(amapLocation.getProvince());
			}
			tempTopic.setCity(amapLocation.getCity());
			tempTopic.setLat(amapLocation.getLatitude());
			tempTopic.setLng(amapLocation.getLongitude());
			tempTopic.setAddress(amapLocation.getAddress());
			
			location_text.append(amapLocation.getCity());
			tv_location.setText(location_text.toString());
			
		} else {
			tv_location.setText(R.string.text_location_error);
		}
		
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(eventBus != null)
			eventBus.unregister(this);		//解除消息总线注册
		
		if(tempTopic!=null){
			setTempTopic();
		}
	}
	
	/**
	 * Creates the dialog with no arguments, which means publish mode with no fixed group; callers
	 * set "tid" or "gid" through setArguments.
	 */
	public static AddTopicFragment newInstance(){
		AddTopicFragment f = new AddTopicFragment();
		return f;
	}
}
