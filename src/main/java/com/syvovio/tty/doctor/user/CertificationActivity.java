/*
 * Real-name certification form for the doctor's name, ID number and career certificate number,
 * plus three photos: ID card, handheld ID card and certificate. On create it asks ClinicModel for
 * the current auth state. The reply fills empty text fields, stores the server storage paths,
 * shows the status text and loads any existing photos from their http URLs. A photo slot can be
 * re-picked only after its loaded flag is set. A picked image goes from selectPicFromLocal through
 * onActivityResult to an immediate upload, and the upload's reply replaces that slot's storage
 * path. Submitting sends the three texts and three storage paths, and every response returns
 * through onSuccess or onFailure keyed by RequestType.
 */
package com.syvovio.tty.doctor.user;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.db.domain.AuthState;
import com.syvovio.tty.doctor.db.domain.Upload;
import com.syvovio.tty.doctor.diagnose.ClinicModel;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class CertificationActivity extends UserBaseActivity {

    private EditText      realNameEdit, idCardNumberEdit, careerCardEdit;
    private ImageView     idCardImageView,personCardImageView,zgzhImageView;
    /**
     * Server storage paths of the three photos, taken from the auth state or an upload reply, not
     * local file paths; an empty value means the slot has no usable upload and blocks submission.
     */
    private String        idCardImagePath,personCardImagePath,zgzhImagePath;
    private ClinicModel   clinicModel;
    /**
     * Remote http URLs of already uploaded photos, kept so onImageLoaded can tell which slot a
     * finished load belongs to.
     */
    String                idCardImageUrl,personCardImageUrl,zgzhImageUrl;
    /**
     * Gates for the three pick buttons: each turns true once its existing photo has loaded, when
     * there is none to load, or when the auth state cannot be read.
     */
    boolean               idCardLoaded,personCardLoaded,zgzhLoaded;
    ProgressBar           idCardProgress,personCardProgress,uploadZgzhProgress;

    /**
     * One listener instance serves all three remote photo loads, so the URI-based matching in
     * onImageLoaded is what separates them.
     */
    private ImageLoadingListener imageLoadingListener = new CertificationImageListener(this);

    /* 已上传的图片加载完成后隐藏对应的进度条，并允许重新选择图片 */
    static void onImageLoaded(CertificationActivity activity, String imageUri) {
        // Slots are matched by equal URL in a fixed order, so if two slots had the same URL only
        // the first branch would run; a URI matching none changes nothing.
        if (TextUtils.equals(activity.idCardImageUrl, imageUri)) {
            activity.idCardProgress.setVisibility(View.GONE);
            activity.idCardLoaded = true;
        } else if (TextUtils.equals(activity.personCardImageUrl, imageUri)) {
            activity.personCardProgress.setVisibility(View.GONE);
            activity.personCardLoaded = true;
        } else if (TextUtils.equals(activity.zgzhImageUrl, imageUri)) {
            activity.uploadZgzhProgress.setVisibility(View.GONE);
            activity.zgzhLoaded = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_name_certification);
        this.setTitle(R.string.real_name_check);
        // The right title bar item is the submit action, handled by the titlebar_right_layout case
        // in onClick.
        titleBarView.setRightViewText(R.string.save_info);
        titleBarView.setOnRightViewClickListener(this);
        findViewById(R.id.upload_id_card_image).setOnClickListener(this);
        findViewById(R.id.upload_person_card_image).setOnClickListener(this);
        findViewById(R.id.upload_zgzh_image).setOnClickListener(this);
        realNameEdit = (EditText) findViewById(R.id.edv_real_name);
        idCardNumberEdit = (EditText) findViewById(R.id.edv_vertif_card);
        careerCardEdit = (EditText) findViewById(R.id.career_card_content);
        idCardImageView = (ImageView) findViewById(R.id.display_upload_image);
        personCardImageView = (ImageView) findViewById(R.id.display_person_upload_image);
        zgzhImageView = (ImageView) findViewById(R.id.display_upload_zgzh_image);
        idCardProgress = (ProgressBar) findViewById(R.id.id_card_loading);
        personCardProgress = (ProgressBar) findViewById(R.id.person_upload_image_loading);
        uploadZgzhProgress = (ProgressBar) findViewById(R.id.upload_zgzh_image_loading);
        clinicModel = new ClinicModel(this);
        clinicModel.setHttpListener(this);
        // The dialog is dismissed when the auth state request answers in onSuccess or onFailure.
        showLoadingDialog(R.string.acquiring_auth_info);
        clinicModel.getDoctorAuthState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            /* 认证信息提交*/
            case R.id.titlebar_right_layout:
                // Checks run in a fixed order and only the first missing item is reported: with
                // both the name and the ID number empty, only the name hint appears.
                boolean saveInfo = true;
                if (TextUtils.isEmpty(realNameEdit.getText().toString())) {
                    showOneButtonMessageDialog(R.string.real_name_desc_hint);
                    saveInfo = false;
                } else if (TextUtils.isEmpty(idCardNumberEdit.getText().toString())) {
                    showOneButtonMessageDialog(R.string.id_card_desc_hint);
                    saveInfo = false;
                } else if (TextUtils.isEmpty(careerCardEdit.getText().toString())) {
                    showOneButtonMessageDialog(R.string.career_card_desc_hint);
                    saveInfo = false;
                } else if (TextUtils.isEmpty(idCardImagePath)) {
                    showOneButtonMessageDialog(R.string.invalidate_id_card);
                    saveInfo = false;
                }else if (TextUtils.isEmpty(personCardImagePath)) {
                    showOneButtonMessageDialog(R.string.invalidate_person_card);
                    saveInfo = false;
                }else if (TextUtils.isEmpty(zgzhImagePath)) {
                    showOneButtonMessageDialog(R.string.invalidate_zgzh_image);
                    saveInfo = false;
                }

                if (saveInfo) {
                    showLoadingDialog();
                    // Text values go in with add and the photos as their storage path strings; no
                    // file is sent here, since each image was uploaded when it was picked.
                    RequestParams params = new RequestParams();
                    params.add("identity", idCardNumberEdit.getText().toString());
                    params.add("zgzh", careerCardEdit.getText().toString());
                    params.put("idcardImage", idCardImagePath);
                    params.put("personIdcardImage", personCardImagePath);
                    params.put("zgzhImage", zgzhImagePath);
                    params.put("name", realNameEdit.getText().toString());
                    // The user id comes from the Cache singleton; the reply arrives as
                    // DOCTOR_CERTIFICATION.
                    clinicModel.certification(Cache.getInstance().getUserId(), params);
                }

                break;
            /* 上传身份证照片 */
            case R.id.upload_id_card_image:
                // Until idCardLoaded is set by the auth state handling or the image load, the
                // picker stays closed and a message says the photo is still being fetched.
                if (idCardLoaded) {
                    // The request code identifies the slot when the picked image comes back to
                    // onActivityResult, which matches it to the ID card case.
                    selectPicFromLocal(4112);
                } else {
                    showOneButtonMessageDialog(R.string.acquiring_id_card);
                }
                break;

            /* 上传手持身份证照片 */
            case R.id.upload_person_card_image:
                // Same gating as the ID card slot, using this slot's own flag and request code.
                if(personCardLoaded){
                    selectPicFromLocal(4113);
                } else {
                    showOneButtonMessageDialog(R.string.acquiring_person_id_card);
                }
                break;

            /* 上传职业证书照片 */
            case R.id.upload_zgzh_image:
                if(zgzhLoaded){
                    selectPicFromLocal(4114);
                } else {
                    showOneButtonMessageDialog(R.string.acquiring_zgzh_image);
                }
                break;
        }
    }

    /**
     * 根据URI返回文件的绝对路径(即在本地文件系统的路径)
     *
     * @param uri 获取到的图片的URI
     * @return 如果此URI存在与本地文件系统中，则返回图片的绝对路径，否则返回空字符串
     */
    private String getPathFromUri(Uri uri) {
        // The not-found result is an empty string, not null, so callers test it with
        // TextUtils.isEmpty.
        String filePath = "";//最终的文件位置
        if (uri != null) {
            //利用内容提供者对此文件的访问，获取出具体的位置
            String[] proj = {MediaStore.Images.Media.DATA};
            // Asks the content provider for the DATA column, which holds a file system path for
            // media store images.
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                //如果游标指向了具体的内容(即proj匹配到了具体的文件位置),则取出具体位置下标对应的位置String
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                }
                cursor.close();
            } else {
                //否则，该URI可能是文件原生的URI，尝试直接根据其路径探测文件是否存在
                File originalFile = new File(uri.getPath());//文件原生路径
                if (originalFile.exists()) {
                    filePath = originalFile.getAbsolutePath();
                }
            }
        }
        // The toast shows for every empty result, including a null URI.
        if (TextUtils.isEmpty(filePath)) {
            Toast toast = Toast.makeText(this, getString(R.string.cant_find_pictures), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        return filePath;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves all state as it was.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri imageUri = data.getData();
        String filePath = "";

        switch (requestCode) {

            /* 本地图片上传身份证照片 */
            case 4112:
                // Shows the local file as a preview right away and starts the upload;
                // idCardImagePath keeps its old value until the upload reply replaces or clears
                // it.
                filePath = getPathFromUri(imageUri);
                if (!TextUtils.isEmpty(filePath)) {
                    File logoCacheFile = new File(filePath);
                    ImageLoaderHelper.displayImage(idCardImageView, "file://" + filePath);
                    showLoadingDialog(R.string.uploading_id_card);
                    clinicModel.uploadIdCard(logoCacheFile);
                    // The slot's progress bar stays visible until onSuccess or onFailure for the
                    // upload hides it.
                    idCardProgress.setVisibility(View.VISIBLE);
                }
                break;

            /* 本地图片上传手持身份证照片 */
            case 4113:
                filePath = getPathFromUri(imageUri);
                if (!TextUtils.isEmpty(filePath)) {
                    File logoCacheFile = new File(filePath);
                    ImageLoaderHelper.displayImage(personCardImageView,"file://" + filePath);
                    showLoadingDialog(R.string.uploading_person_card);
                    clinicModel.uploadPersonCard(logoCacheFile);
                    personCardProgress.setVisibility(View.VISIBLE);
                }
                break;

                /* 本地图片上传职业证书图片 */
            case 4114:
                filePath = getPathFromUri(imageUri);
                if (!TextUtils.isEmpty(filePath)) {
                    ImageLoaderHelper.displayImage(zgzhImageView, "file://" + filePath);
                    File logoCacheFile = new File(filePath);
                    showLoadingDialog(R.string.uploading_zgzh_image);
                    clinicModel.uploadZgzhImage(logoCacheFile);
                    uploadZgzhProgress.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    public void selectPicFromLocal(int requestCode) {
        Intent intent=null;
        // Below API 19 a generic image content request is used, otherwise a pick from the external
        // media store; both return through onActivityResult with the given request code.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent =new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent,requestCode);
    }

    @Override
    public void onSuccess(RequestType requestType, int statusCode, String response) {
        super.onSuccess(requestType, statusCode, response);
        clinicModel.removeRequest(requestType);
        dismissLoadingDialog();
        // Every reply is parsed the same way: code 0 is success, and on any other code the
        // server's message is shown as a toast.
        JSONObject jsonObject = JSON.parseObject(response);
      String msg = jsonObject.getString("message");
        if (jsonObject.getIntValue("code") == 0) {
            switch (requestType) {
                case UPLOAD_ID_CARD: //上传身份证照片
                    // The storage path from the data object becomes the value that submission
                    // sends for this slot.
                    Upload upload = JsonUtils.fromJson(response, "data", Upload.class);
                    idCardImagePath = upload.getStoragePath();
                    idCardProgress.setVisibility(View.GONE);
                    break;

                case UPLOAD_PERSON_CARD://上传手持身份证照片
                    Upload pupload = JsonUtils.fromJson(response, "data", Upload.class);
                    personCardImagePath = pupload.getStoragePath();
                    personCardProgress.setVisibility(View.GONE);
                    break;

                case UPLOAD_ZGZH_IMAGE://上传执行资格证图片
                    Upload zgzhUpload = JsonUtils.fromJson(response, "data", Upload.class);
                    zgzhImagePath = zgzhUpload.getStoragePath();
                    uploadZgzhProgress.setVisibility(View.GONE);
                    break;

                case DOCTOR_CERTIFICATION://提交认证信息
                    // Once the server accepts the submission, the screen closes.
                    showToast(getString(R.string.update_auth_waiting_check));
                    finish();
                    break;

                case GET_DOCTOR_AUTH_STATE://获取认证状态信息

                    // AuthState is read from the reply's data field; a null result takes the
                    // dialog branch below.
                    AuthState  authState =JsonUtils.fromJson(response,"data",AuthState.class);

                    // Without an auth state a one-button dialog appears, and all three loaded
                    // flags are still set so the photo slots stay usable.
                    if (authState==null) {
                        showOneButtonMessageDialog(getString(R.string.acquiring_auth_info_failed), "", false, new CertificationExitListener(this));
                        idCardLoaded = true;
                        personCardLoaded =true;
                        zgzhLoaded=true;
                    }else {

                        int zgStatus = authState.getZgStatus();//认证状态 0未认证 1审核中 2、4 审核通过 3 审核不通过

                        TextView desc = (TextView) findViewById(R.id.certification_desc);

                        // Any zgStatus outside 0 to 4 leaves the description text as it is in the
                        // layout.
                        if (1 == zgStatus) {

                            desc.setText(R.string.certification_status_checking);
                        } else if (2 == zgStatus || 4 ==zgStatus) {

                            desc.setText(R.string.certification_status_passed);
                        } else if (zgStatus==0) {
                            desc.setText(R.string.certification_status_normal);
                        }else if (3 == zgStatus) {
                            desc.setText(R.string.certification_status_failed);
                        }

                        String name = authState.getName();
                        // Server values fill only empty fields and only when they are non-empty,
                        // so nothing the user typed is overwritten.
                        if (TextUtils.isEmpty(realNameEdit.getText().toString()) && !TextUtils.isEmpty(name))
                            realNameEdit.setText(name);


                        String identity = authState.getIdentity();
                        if (TextUtils.isEmpty(idCardNumberEdit.getText().toString()) && !TextUtils.isEmpty(identity)) {
                            idCardNumberEdit.setText(identity);
                        }

                        String zgzh = authState.getZgzh();
                        if (TextUtils.isEmpty(careerCardEdit.getText().toString()) && !TextUtils.isEmpty(zgzh)) {
                            careerCardEdit.setText(zgzh);
                        }

                        /**
                         * idCardImagePath 身份证照片存储路径
                         */
                        idCardImagePath  = authState.getIdcardImage();
                        /**
                         * idCardImageUrl 身份证照片http路径
                         */
                        idCardImageUrl = authState.getIdcardImageHttp();
                        // With a URL the slot stays locked while its photo loads and unlocks when
                        // the load completes; without one it unlocks at once. Either way the
                        // storage path just stored already satisfies submission, so no re-upload
                        // is needed.
                        if (!TextUtils.isEmpty(idCardImageUrl)) {
                            idCardProgress.setVisibility(View.VISIBLE);
                            ImageLoaderHelper.displayImage(idCardImageView, idCardImageUrl, imageLoadingListener);
                        }else {
                            idCardLoaded=true;
                        }

                        /**
                         * personCardImagePath 手持身份证照片存储路径
                         */
                        this.personCardImagePath = authState.getPersonIdcardImage();

                        /**
                         * personCardImageUrl 手持身份证照片http路径
                         */
                        personCardImageUrl=authState.getPersonIdcardImageHttp();
                        if (!TextUtils.isEmpty(personCardImageUrl)) {
                            personCardProgress.setVisibility(View.VISIBLE);
                            ImageLoaderHelper.displayImage(personCardImageView, personCardImageUrl, imageLoadingListener);
                        }else {
                            personCardLoaded=true;
                        }


                        /**
                         * zgzhImagePath 职业证书照片存储路径
                         */
                        zgzhImagePath = authState.getZgzhImage();

                        /**
                         * zgzhImageUrl 职业证书照片http路径
                         */
                        zgzhImageUrl=authState.getZgzhImageHttp();
                        if (!TextUtils.isEmpty(zgzhImageUrl)) {
                            uploadZgzhProgress.setVisibility(View.VISIBLE);
                            ImageLoaderHelper.displayImage(zgzhImageView, zgzhImageUrl,imageLoadingListener);
                        }else {
                            zgzhLoaded=true;
                        }
                    }

                   dismissLoadingDialog();
                    break;
            }

        } else {
            // On a non-zero code the failed slot's path is cleared, so submission asks for a new
            // photo, and a failed auth state read unlocks all slots.
            switch (requestType) {
                case UPLOAD_ID_CARD:
                    idCardImagePath = "";
                    idCardProgress.setVisibility(View.GONE);
                    break;

                case UPLOAD_PERSON_CARD:
                    personCardImagePath = "";
                    personCardProgress.setVisibility(View.GONE);
                    break;

                case UPLOAD_ZGZH_IMAGE:
                    zgzhImagePath = "";
                    uploadZgzhProgress.setVisibility(View.GONE);
                    break;

                case GET_DOCTOR_AUTH_STATE:
                    idCardLoaded = true;
                    personCardLoaded = true;
                    zgzhLoaded = true;
                    break;

                default:
                    break;
            }
            showToast(msg);
        }
    }

    @Override
    public void onFailure(RequestType requestType, int statusCode, String response, Throwable throwable) {
        // Network failures mirror the non-zero code branch of onSuccess, but they show fixed error
        // strings instead of the server message.
        super.onFailure(requestType, statusCode, response, throwable);
        clinicModel.removeRequest(requestType);
        dismissLoadingDialog();
        switch (requestType) {
            case UPLOAD_ID_CARD: //上传身份照片 失败
                idCardImagePath = "";
                idCardProgress.setVisibility(View.GONE);
                showToast(R.string.uploading_id_card_failed);
                break;

            case UPLOAD_PERSON_CARD://上传手持身份证照片
                personCardImagePath = "";
                personCardProgress.setVisibility(View.GONE);
                showToast(R.string.uploading_person_card_failed);
                break;

            case UPLOAD_ZGZH_IMAGE://上传执行资格证图片
                zgzhImagePath = "";
                uploadZgzhProgress.setVisibility(View.GONE);
            showToast(R.string.uploading_zgzh_image_failed);
            break;

            case GET_DOCTOR_AUTH_STATE://获取认证状态信息
                // GET_DOCTOR_AUTH_STATE has no break, so after unlocking the slots it also shows
                // the generic request error toast.
                idCardLoaded = true;
                personCardLoaded =true;
                zgzhLoaded=true;
            default:
                showToast(R.string.request_error);
                break;
        }
    }
}
