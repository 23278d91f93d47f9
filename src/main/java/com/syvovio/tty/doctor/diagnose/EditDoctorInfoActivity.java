/*
 * Shows and edits the signed-in doctor's profile: portrait, nickname, hospital, department, title,
 * skills, intro and certification status. Each onResume reloads the profile through ClinicModel
 * when the user is authed, and GET_DOCTOR_INFO fills the views and the fields used by later clicks
 * (skills, intro, hospitalId, hospitalName). Clicks open sub-screens for a result with request
 * codes 4369 (hospital), 4370 (department) and 4371 (title), and onActivityResult shows their
 * answers. A portrait change runs camera (1) or gallery (2), then cropImage (3), writes the bitmap
 * to a file and calls editModel.upload. A successful UPLOAD_DOCTOR then triggers updateHeadPicUrl,
 * and only a successful UPLOAD_HEAD_PIC_URLUPLOAD shows the new picture. Both models report to
 * this activity, so each callback clears the request type from both.
 */
package com.syvovio.tty.doctor.diagnose;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.db.domain.DoctorInfo;
import com.syvovio.tty.doctor.db.domain.Hospital;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.CertificationActivity;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.CircleImageView;
import com.syvovio.tty.doctor.view.HealthAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * 修改个人信息
 */
public class EditDoctorInfoActivity extends UserBaseActivity {

	private TextView doctorNickView; // 昵称
	private TextView hospitalNameView; // 所属医院
	private TextView departmentNameView; // 科室名称
	private TextView titleNameView; // 职称
	private TextView certificationText; // 执业认证
	// 图像
	private CircleImageView portraitView;
	/**
	 * Cropped bitmap kept from request code 3 until the portrait URL update succeeds; only then is
	 * it put into portraitView.
	 */
	private Bitmap portraitBitmap; // 本地头像bitmap
	/**
	 * Set when handling the crop result, and null if writing it failed; the file is deleted once
	 * the upload returns, whether it succeeded or failed.
	 */
	private File tempPhotoFile; // 临时文件
	/**
	 * The "httpUrl" from the upload response; it is written to the cached user only after the
	 * second request succeeds.
	 */
	private String avatarUrl = ""; // 上传后的头像地址

	private HealthAlertDialog avatarDialog; // 头像选择对话框
	
	/**
	 * Skills and intro stay null until doctor info has loaded; they are passed to GoodAtActivity
	 * as the text to pre-fill.
	 */
	private String skills; // 擅长
	private String intro; // 简介
	
	/**
	 * Zero until GET_DOCTOR_INFO sets it; the department click needs a value above zero.
	 */
	private int hospitalId; // 医院id
	private String hospitalName; // 医院名称
	/**
	 * Set only by the hospital picker's result, and passed to the department screen under the
	 * "department" extra.
	 */
	private Hospital hospital; // 选中的医院
	
	/**
	 * Certification labels are read once in onCreate and chosen by zgStatus when doctor info
	 * arrives.
	 */
	private String checkedText; // 认证通过
	private String notCheckedText; // 未认证
	private String checkingText; // 认证中
	
	private EditDoctorInfoModel editModel;
	private ClinicModel clinicModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_person_info);
		setTitle(R.string.doctor_info);
		
		checkedText = getString(R.string.already_checked);
		notCheckedText = getString(R.string.not_checked);
		checkingText = getString(R.string.checking_in);
		
		editModel = new EditDoctorInfoModel(this);
		editModel.setHttpListener(this);
        
        portraitView = (CircleImageView) findViewById(R.id.iv_user_portrait);
        String portraitUrl = Cache.getInstance().getUser().getPortrait();
        ImageLoaderHelper.displayImage(portraitView, portraitUrl, R.drawable.default_portrait);
        findViewById(R.id.modify_portrait).setOnClickListener(this);
        
        findViewById(R.id.hospitals).setOnClickListener(this);
        hospitalNameView = (TextView) findViewById(R.id.hospital_name);
        departmentNameView = (TextView) findViewById(R.id.department_name);
        titleNameView = (TextView) findViewById(R.id.title_name);
        findViewById(R.id.check_in).setOnClickListener(this);
        findViewById(R.id.department).setOnClickListener(this);
        findViewById(R.id.doctor_title).setOnClickListener(this);
        findViewById(R.id.good_at).setOnClickListener(this);
        findViewById(R.id.doctor_intro).setOnClickListener(this);
        certificationText = (TextView) findViewById(R.id.certification_txt);
        
        findViewById(R.id.modify_portrait).setOnClickListener(this);
        doctorNickView = (TextView) findViewById(R.id.doctor_nick);
        doctorNickView.setText(Cache.getInstance().getUserName());
        
        // The two photo-source entries of the avatar dialog; PhotoSourceItemClickListener handles
        // the item chosen.
        List<String> data = Arrays.asList("拍照", "从相册选择");
        avatarDialog = new HealthAlertDialog.Builder(this)
                                    .setTitle(R.string.str_choice_head)
                                    .setListData(data, new PhotoSourceItemClickListener(this))
                                    .setNegativeButton(R.string.str_cancel, null).create();
        
        clinicModel = new ClinicModel(this);
		clinicModel.setHttpListener(this);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when a sub-screen such as GoodAtActivity closes, so saved changes
        // show up from a fresh server read.
        if (Cache.getInstance().isAuthed()) {
			showLoadingDialog();
			clinicModel.getDoctorInfo(Cache.getInstance().getUserId());
		}
    }

    /**
	 * 从相册选择
	 */
	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Request code 2 is handled in onActivityResult by cropping the returned image URI.
		startActivityForResult(intent, 2);
	}

	/**
     * 拍照
     */
	public void camera() {
		// 调用系统的拍照功能
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Despite its name, initTitleBar checks whether external storage is mounted; only then is
        // the photo written to temp_photo.jpg, the same path that result code 1 crops.
        if (initTitleBar()) {
			intent.putExtra(
			MediaStore.EXTRA_OUTPUT,
			Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(),
					"temp_photo.jpg")));
        }
		startActivityForResult(intent, 1);
	}
    
    /**
     * 判断是否插入存储卡
     * 
     * @return
     */
    private static boolean initTitleBar() {
		// 判断是否插入sd卡
		String status = Environment.getExternalStorageState();
		// True only for MEDIA_MOUNTED; every other storage state counts as no card.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip every case, and in that case super.onActivityResult is
		// not called either.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2:
				if (data != null) {
					cropImage(data.getData());
				}
				break;
			case 1:
				// Checks the storage again before cropping the file the camera was told to write
				// in camera().
				if (initTitleBar()) {
					cropImage(Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(),
							"temp_photo.jpg")));
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				try {
					// Because cropImage sets "return-data", the cropped bitmap arrives inline in
					// the "data" extra; a null intent throws here and lands in the outer catch.
					portraitBitmap = data.getParcelableExtra("data");
					if (portraitBitmap != null) {
						tempPhotoFile = new File(Environment
								.getExternalStorageDirectory(),
								"cache_temp_photo.jpg");
						// Removes any earlier cache file so the new JPEG starts from an empty
						// file.
						if (tempPhotoFile.exists()) {
							tempPhotoFile.delete();
						}
						FileOutputStream out = null;
						try {
							out = new FileOutputStream(
									tempPhotoFile);
							// Written as JPEG at quality 90. A write error is logged, and the
							// upload is skipped.
							portraitBitmap.compress(
									Bitmap.CompressFormat.JPEG, 90, out);
							out.flush();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							tempPhotoFile = null;
						} catch (IOException e) {
							e.printStackTrace();
							tempPhotoFile = null;
						} finally {
							if (out != null) {
								try {
									out.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						// The upload starts only if the write succeeded, since each write error
						// above sets the file back to null.
						if (tempPhotoFile != null) {
							showLoadingDialog();
							editModel.upload(tempPhotoFile);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4369:
				if (resultCode == Activity.RESULT_OK) {
					// The picker returns a Hospital object under the key "hospital_name";
					// hospitalId is not changed here and stays as loaded from the server.
					hospital = (Hospital)data.getSerializableExtra("hospital_name");
					if (hospital != null) {
						hospitalNameView.setText(hospital.getName());
						hospitalName = hospital.getName();
					}
				}
				break;
			case 4370:
				if (resultCode == Activity.RESULT_OK) {
					// The department is only displayed here; nothing is saved, and the next
					// onResume reload shows the server's value.
					String departmentName = data.getStringExtra("department_name");
					if (!TextUtils.isEmpty(departmentName)) {
						departmentNameView.setText(departmentName);
					}
				}
				break;
			case 4371:
				if (resultCode == Activity.RESULT_OK) {
					String doctorTitle = data.getStringExtra("doctor_title");
					if (!TextUtils.isEmpty(doctorTitle)) {
						titleNameView.setText(doctorTitle);
					}
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
	 * 截图
	 */
	private void cropImage(Uri uri) {
		// Asks a crop activity for a 1:1 crop scaled to 250 by 250 pixels and returned as a
		// bitmap, which request code 3 reads back.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.department:
			// 科室
			boolean canShowDepartmentsInHospital = hospitalId > 0 && !TextUtils.isEmpty(hospitalName);
			if (canShowDepartmentsInHospital) {
				Intent depIntent = new Intent(this, DepartmentAcitivity.class);
				depIntent.putExtra("department", hospital);
				depIntent.putExtra("hospital_id", hospitalId);
				depIntent.putExtra("hospital_name", hospitalName);
				startActivityForResult(depIntent, 4370);
			} else {
				showOneButtonMessageDialog(R.string.empty_dept_in_hospital);
			}
			break;
		case R.id.modify_portrait:
		    // 头像
		    avatarDialog.show();
		    break;
		case R.id.check_in:
			// 认证
		    startActivityWithExtras(CertificationActivity.class, new String[]{});
		    break;
		case R.id.hospitals:
			// 医院
			Intent hospitalIntent = new Intent(this, HospitalActivity.class);
			startActivityForResult(hospitalIntent, 4369);
			break;
		case R.id.doctor_title:
			// 职称
			Intent titleIntent = new Intent(this, DoctorTitleActivity.class);
			startActivityForResult(titleIntent, 4371);
			break;
		case R.id.good_at:
			// 擅长
			startActivityWithExtras(GoodAtActivity.class, "function_entry", "1", "function_content", skills); // 1.擅长;2.简介;3.模板
			break;
		case R.id.doctor_intro:
			// 简介
			startActivityWithExtras(GoodAtActivity.class, "function_entry", "2", "function_content", intro); // 1.擅长;2.简介;3.模板
			break;
		}
	}
	
	@Override
	public void onSuccess(RequestType type, int rawHttpCode, String rawJsonData) {
		super.onSuccess(type, rawHttpCode, rawJsonData);
		// Both models share this listener, so the type is cleared from each; success needs HTTP
		// 200 and a JSON code of 0.
		editModel.removeRequest(type);
		clinicModel.removeRequest(type);
		if (rawHttpCode == 200 && JsonUtils.parseCodeValue(rawJsonData) == 0) {
			switch (type) {
				case UPLOAD_DOCTOR:
					// The upload returns a public "httpUrl", kept for the cache, and a
					// "storagePath", which is saved as the profile portrait; the loading dialog
					// stays open across this chained request.
					JSONObject ds = JSON.parseObject(rawJsonData).getJSONObject("data");
					avatarUrl = ds.getString("httpUrl");
					editModel.updateHeadPicUrl(ds.getString("storagePath"));
					if (tempPhotoFile != null && tempPhotoFile.exists()) {
						tempPhotoFile.delete();
					}
					break;
				case UPLOAD_HEAD_PIC_URLUPLOAD:
					showToast(R.string.user_head_icon_success);
					// Shows the locally cropped bitmap instead of reloading the image from
					// avatarUrl.
					portraitView.setImageBitmap(portraitBitmap);
					Cache.getInstance().getUser().setPortrait(avatarUrl);
					dismissLoadingDialog();
					break;
				case GET_DOCTOR_INFO:
					dismissLoadingDialog();
					DoctorInfo info = JsonUtils.fromJson(rawJsonData, "data", DoctorInfo.class);
					if (info != null) {
						skills = info.getSkills();
						intro = info.getIntro();
						
						String zgTextString = null;
						int zgStatus = info.getZgStatus();
						// Status 1 means checking and 2 or 4 mean checked; any other value, such
						// as 0 or 3, shows not checked.
						switch (zgStatus) {
						case 1:
							zgTextString = checkingText; // 认证中
							break;
						case 2:
						case 4:
							zgTextString = checkedText; // 认证通过
							break;
						default:
							zgTextString = notCheckedText; // 未认证
							break;
						}
						certificationText.setText(zgTextString);
						
						hospitalName = info.getHospital();
						if (!TextUtils.isEmpty(hospitalName)) {
							hospitalNameView.setText(hospitalName);
						} else {
							hospitalNameView.setText(R.string.empty_hospital_choose);
						}
						
						String departmentName = info.getDepartment();
						if (!TextUtils.isEmpty(departmentName)) {
							departmentNameView.setText(departmentName);
						} else {
							departmentNameView.setText(R.string.empty_dept_choose);
						}
						
						String titleString = info.getRank();
						if (!TextUtils.isEmpty(titleString)) {
							titleNameView.setText(titleString);
						} else {
							titleNameView.setText(R.string.empty_title_choose);
						}
						
						// Together with hospitalName, this value allows the department screen to
						// open.
						hospitalId = info.getHospitalId();
						
						String doctorNick = info.getName();
						if (!TextUtils.isEmpty(doctorNick)) {
							doctorNickView.setText(doctorNick);
							// The nickname is also written to the cached user, the source that
							// onCreate used for the first display.
							Cache.getInstance().getUser().setName(doctorNick);
						}
						
					}
					break;
				default:
					break;
			}
		} else {
			// Any non-success response closes the dialog, shows the server message and removes a
			// leftover portrait file.
			dismissLoadingDialog();
			showToast(parseMessage(rawJsonData));
			if (tempPhotoFile != null && tempPhotoFile.exists()) {
				tempPhotoFile.delete();
			}
		}
	}

	@Override
	public void onFailure(RequestType type, int rawHttpCode, String rawJsonData, Throwable e) {
		super.onFailure(type, rawHttpCode, rawJsonData, e);
		editModel.removeRequest(type);
		clinicModel.removeRequest(type);
		dismissLoadingDialog();
		// The message depends on which of the three requests failed; only a failed upload removes
		// the temp file.
		switch (type) {
			case UPLOAD_DOCTOR:
				showToast(R.string.update_header_failed);
				if (tempPhotoFile != null && tempPhotoFile.exists()) {
					tempPhotoFile.delete();
				}
				break;
			case UPLOAD_HEAD_PIC_URLUPLOAD:
				showToast(R.string.update_header_failed);
				break;
			case GET_DOCTOR_INFO:
				showToast(R.string.acquiring_doctor_info_error);
				break;
			default:
				break;
		}
	}
}
