/*
 * Collects a real name, ID card number, address, optional remark and pictures of both sides of the
 * ID card, then submits them through AddCertifyTask. Tapping a card slot records the side in
 * position and either previews the picture already uploaded or opens the picker. The picked or
 * camera file comes back through onActivityResult. saveImageToView writes it as a thumbnail,
 * uploads it with UploadImageTask, and stores the returned URL in idcard_front or idcard_back. On
 * a successful submit the screen closes and posts a refresh WebEvent on the EventBus, which is
 * registered in preparedCreate and unregistered in onDestroy.
 */
package com.obtenex.app.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.action.ActionTag;
import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonResult;
import com.android.core.constant.CorePreferences;
import com.android.core.util.FileUtil;
import com.android.core.util.IDCardUtil;
import com.android.core.util.UploadPicUtil;
import com.obtenex.app.R;
import com.obtenex.app.bean.UploadResult;
import com.obtenex.app.bean.event.WebEvent;
import com.obtenex.app.task.AddCertifyTask;
import com.obtenex.app.task.UploadImageTask;
import com.obtenex.app.util.LinkHelper;
import com.dorvavia.util.ImageUtils;
import com.dorvavia.view.progressindicator.AVLoadingIndicatorView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddCertifyActivity extends BaseCommonActivity {

	private EditText et_real_name, et_idcard_no, et_address, et_remark;
	private ImageView iv_idcard_front, iv_idcard_back, iv_remove_front, iv_remove_back;
	private AVLoadingIndicatorView pb_front, pb_back;
	private Button btn_submit;
	private View idcard_shape;
	/**
	 * idcard_front and idcard_back hold the URLs returned by uploads; null or empty means that
	 * side has no picture yet, and both are checked on submit and on each slot tap.
	 */
	private String real_name, idcard_no, address, remark, idcard_front, idcard_back;
	protected EventBus eventBus;
	private ImageView btn_back;
	private TextView btn_right, top_title;
	/**
	 * The paths are built in initData under the app temp directory; the two numbered files are the
	 * camera outputs for front and back.
	 */
	private String tempFileName1,tempFileName2, tempThumbFileName;
	private File tempfile1,tempfile2, tempThumbFile;
	/**
	 * 0 is the front card and 1 is the back. It is set on tap and read again when the picture
	 * result arrives and when the upload starts, so the slot filled is the one current at
	 * start, not at completion.
	 */
	private int position=0;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.user_certify);
		eventBus = EventBus.getDefault();
		eventBus.register(this);
	}

	public void onEvent(WebEvent event) {

	}

	@Override
	protected void initView() {
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(R.string.text_certify_title);
		btn_right = (TextView) findViewById(R.id.btn_right);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_right.setText(R.string.text_rate_explain);

		et_real_name = (EditText) findViewById(R.id.et_real_name);
		et_idcard_no = (EditText) findViewById(R.id.et_idcard_no);
		et_address = (EditText) findViewById(R.id.et_address);
		et_remark = (EditText) findViewById(R.id.et_remark);

		iv_idcard_front = (ImageView) findViewById(R.id.idcard_front);
		iv_idcard_back = (ImageView) findViewById(R.id.idcard_back);
		iv_remove_front = (ImageView) findViewById(R.id.ic_remove_front);
		iv_remove_back= (ImageView) findViewById(R.id.ic_remove_back);
		pb_front= (AVLoadingIndicatorView) findViewById(R.id.pb_front);
		pb_back = (AVLoadingIndicatorView) findViewById(R.id.pb_back);

		idcard_shape = findViewById(R.id.idcard_shape);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void initData() {
		// Each side gets its own camera output file, but both share one thumbnail path, so each
		// new picture overwrites the previous thumbnail before its upload.
		tempFileName1 = CorePreferences.getAppTmpSDPath() + "/idcard_1.jpg";
		tempfile1 = new File(tempFileName1);
		tempFileName2 = CorePreferences.getAppTmpSDPath() + "/idcard_2.jpg";
		tempThumbFileName = CorePreferences.getAppTmpSDPath() + "/idcard_thumb.jpg";
		tempfile2 = new File(tempFileName2);
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		idcard_shape.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showIdcardShape();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveCertify();
			}
		});
		iv_idcard_front.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				position = 0;
				// When this side already has an uploaded picture, the tap previews it as a
				// one-item album starting at index 0; otherwise it opens the picker with this
				// side's temp file as the camera output.
				if (!TextUtils.isEmpty(idcard_front)) {
					List<String> avatars = new ArrayList<>();
					avatars.add(idcard_front);
					LinkHelper.showPhotoAlbum(thisInstance, 0, avatars);
				} else {
					LinkHelper.showPickImage(thisInstance, tempfile1,0);
				}
			}
		});
		iv_idcard_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				position = 1;
				if (!TextUtils.isEmpty(idcard_back)) {
					List<String> avatars = new ArrayList<>();
					avatars.add(idcard_back);
					LinkHelper.showPhotoAlbum(thisInstance, 0, avatars);
				} else {
					LinkHelper.showPickImage(thisInstance, tempfile2,1);
				}
			}
		});
		iv_remove_front.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing to an empty string makes the next tap on this slot open the picker
				// again and makes saveCertify stop at the front-card check.
				idcard_front="";
				iv_idcard_front.setImageResource(R.drawable.btn_photo_upload);
				iv_remove_front.setVisibility(View.GONE);
			}
		});
		iv_remove_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				idcard_back="";
				iv_idcard_back.setImageResource(R.drawable.btn_photo_upload);
				iv_remove_back.setVisibility(View.GONE);
			}
		});
		et_idcard_no.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps idcard_no current while typing; saveCertify reads the field again in any
				// case.
				idcard_no = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinkHelper.launchWebActivity(thisInstance, thisInstance.getResources().getString(R.string.text_rate_explain), "rate_note");
			}
		});
	}

	private void showIdcardShape() {
		// The card sample dialog is drawn at 0.9 alpha and closes when its image is tapped.
		final Dialog dialog = new Dialog(thisInstance, R.style.dialog);
		dialog.setContentView(R.layout.pop_idcard);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.9f;
		window.setAttributes(lp);
		dialog.findViewById(R.id.iv_idcard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void saveCertify() {
		// The fields are read fresh on each submit and then checked in a fixed order, and only the
		// first failing check shows a toast. For example, a filled name with an ID number that
		// IDCardUtil rejects shows only the ID error, and the address and pictures are not
		// checked. The remark is never required.
		real_name = et_real_name.getText().toString();
		idcard_no = et_idcard_no.getText().toString();
		address = et_address.getText().toString();
		remark = et_remark.getText().toString();
		if(TextUtils.isEmpty(real_name)){
			showToast(R.string.text_certify_real_name_hint);

		}else if(!IDCardUtil.validateCard(idcard_no)){
			showToast(R.string.text_certify_idcard_error);

		}else if(TextUtils.isEmpty(address)){
			showToast(R.string.text_certify_address_hint);

		}else if(TextUtils.isEmpty(idcard_front)){
			showToast(R.string.text_certify_idcard_front);

		}else if(TextUtils.isEmpty(idcard_back)){
			showToast(R.string.text_certify_idcard_back);

		}else{
			AddCertifyTask addCertifyTask = new AddCertifyTask(thisInstance);
			addCertifyTask.setIdcard(idcard_no);
			addCertifyTask.setRealname(real_name);
			addCertifyTask.setRemark(remark);
			addCertifyTask.setAddress(address);
			addCertifyTask.setIdentity_pic1(idcard_front);
			addCertifyTask.setIdentity_pic2(idcard_back);
			// On success the screen closes and a WebEvent with the MYCERTIFY_REFRESH action is
			// posted for its subscribers; onError does nothing, so the form stays as filled.
			addCertifyTask.setOnFinishExecute(new AddCertifyTask.AddCertifyOnFinishExecute() {
				@Override
				public void onSuccess(CommonResult<String> cs) {
					finish();
					if(eventBus!=null)eventBus.post(new WebEvent("com.obtenex.app.action.MYCERTIFY_REFRESH", 0));
				}
				@Override
				public void onError() {}
			});
			addCertifyTask.execute();
		}
	}


	/**
	 * 选图及拍照结果
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CorePreferences.DEBUG("requestCode:" + requestCode + ",resultCode:" + resultCode);
		switch (requestCode) {
			// A picked local file. The URI is resolved to a path through the DATA
			// column, and only paths ending in "jpg", "jpeg" or "png" go on. The check ignores
			// case, so "a.JPG" or "a.jpeg" is accepted.
			case ActionTag.PHOTO_IMAGE_REQUEST_CODE:// 本地文件
				if (resultCode == Activity.RESULT_OK) {
					// Any exception while resolving the path lands in the catch and shows the same
					// toast as an unsupported file type. This includes a missing result intent or
					// a null path.
					Uri uri = data.getData();
					try {
						String[] pojo = {MediaStore.Images.Media.DATA};
						@SuppressWarnings("deprecation")
						Cursor cursor = managedQuery(uri, pojo, null, null, null);
						if (cursor != null) {
							this.getContentResolver();
							int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							String path = cursor.getString(colunm_index);
							// Locale.US keeps the lower-casing independent of the device language.
							String lowerPath = path.toLowerCase(Locale.US);
							if (lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg") || lowerPath.endsWith("png")) {
								saveImageToView(new File(path));
							} else {
								showToast(R.string.text_upload_choose_error);
							}
						} else {
							showToast(R.string.text_upload_choose_error);
						}
					} catch (Exception e) {
						showToast(R.string.text_upload_choose_error);
					}
				}
				break;
			// From the camera. The photo was written to the temp file of the side in
			// position, and it is used only when the SD card is mounted.
			case ActionTag.PHOTO_CAMERA_REQUEST_CODE:// 拍照
				if (resultCode == Activity.RESULT_OK) {
					if (FileUtil.isSDCARDMounted()) {
						if(position==0){
							saveImageToView(tempfile1);
						}else{
							saveImageToView(tempfile2);
						}
					}
				}
				break;
		}
		// The superclass call runs after either case and for any other request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String convertOriginUrl(String thumbUrl) {
		return thumbUrl.replace("_400.", ".");
	}


	private void saveImageToView(File pic){
		// The side is captured now because the user may tap the other card, changing position,
		// before the upload returns.
		final int side = position;
		try {
			// The upload sends this scaled copy, not the picked file. If creating it throws,
			// nothing is uploaded.
			UploadPicUtil.createImageThumbnail(thisInstance, pic.getAbsoluteFile().getPath(), tempThumbFileName, 800, 1500, 80);
			tempThumbFile=new File(tempThumbFileName);
		} catch (IOException e) {
			e.printStackTrace();
			showToast(R.string.text_upload_choose_error);
			return;
		}
		// The spinner is chosen from position, which still equals side at this point because
		// nothing runs in between.
		if(position==0){
			pb_front.setVisibility(View.VISIBLE);
		}else{
			pb_back.setVisibility(View.VISIBLE);
		}
		UploadImageTask uploadImageTask = new UploadImageTask(this.thisInstance,tempThumbFile,0);
		uploadImageTask.setOnCompleteExecute(new UploadImageTask.UploadOnCompleteExecute() {
			@Override
			public void onComplete(CommonResult<UploadResult> cs) {
				// The returned URL becomes the submitted value for the captured side and is loaded
				// into that side's image view, with the upload icon as the fallback resource; the
				// remove button appears and the spinner hides.
				UploadResult ur = cs.getResultData();
				if(side==0){
					idcard_front = ur.getPicUrl();
					iv_remove_front.setVisibility(View.VISIBLE);
					pb_front.setVisibility(View.GONE);
					ImageUtils.setCachePicasso(thisInstance, iv_idcard_front, ur.getPicUrl() , R.drawable.btn_photo_upload);
				}else{
					idcard_back = ur.getPicUrl();
					iv_remove_back.setVisibility(View.VISIBLE);
					pb_back.setVisibility(View.GONE);
					ImageUtils.setCachePicasso(thisInstance, iv_idcard_back, ur.getPicUrl() , R.drawable.btn_photo_upload);
				}
			}

			@Override
			public void onUploading() {

			}

		});
		uploadImageTask.execute();
	}


	@Override
	public void onDestroy() {
		// Unregistering balances the registration in preparedCreate, so the bus keeps no reference
		// to the finished activity.
		super.onDestroy();
		if(eventBus!=null)eventBus.unregister(this);
	}
}
