/*
 * Lets the signed-in user edit nickname and gender and replace the avatar, starting from the
 * values held on the application object mainApp. Gender is picked in a bottom popup that sets both
 * the shown text and sexIntValue. Save sends that code with the nickname; on an OK reply the
 * returned name and gender are copied to mainApp and the screen closes. For the avatar, either
 * camera capture (request 990) followed by a crop, or a gallery pick-with-crop, writes into
 * picFile/photoUri and returns as request 999. The cropped file is then previewed, uploaded to
 * Qiniu, and its Qiniu URL registered with the app server.
 */
package com.quarefen.android.carwash.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.SherlockActivityBase;
import com.quarefen.android.carwash.client.bean.PhpBaseBean;
import com.quarefen.android.carwash.client.bean.RegisterLoginResponse;
import com.quarefen.android.carwash.client.bean.UserBean;
import com.quarefen.android.carwash.client.constant.Constant;
import com.quarefen.android.carwash.client.control.TitleBarView;
import com.quarefen.android.carwash.client.utils.QiniuImageUploadUtil;
import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.common.widget.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;

public class ModifyUserInfoActivity extends SherlockActivityBase {
    TitleBarView titleBar;

    RelativeLayout genderLayout;
    LinearLayout rootLayout;

    Button tvSave;
    EditText tvName, tvMobile, tvSex;

    CircleImageView avatarCIV;

    public BitmapUtils mBitmapUtils;
    /**
     * Shared avatar display config with a gray placeholder for both loading and failure; it is set
     * up in onCreate and used for every avatar load below.
     */
    BitmapDisplayConfig bdc = new BitmapDisplayConfig();

    /**
     * Gender popup, rebuilt on every onSexClick; each of its buttons checks that it is showing
     * before dismissing.
     */
    private PopupWindow popW;


    /**
     * Gender code sent on save, 0 or 1, changed only through refreshGender; stays 0 until a valid
     * gender is bound.
     */
    int sexIntValue = 0;


    /**
     * Bundle keys under which the capture file path and URI survive the activity being recreated
     * while the camera or cropper is in front.
     */
    private static final String CAPTURED_PHOTO_URI_KEY = "mCapturedImageURI";
    private static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentPhotoPath";

    /**
     * Target of the current camera or crop request; photoUri always wraps picFile and is read
     * again when the result comes back.
     */
    public Uri photoUri;
    public File picFile;

    /**
     * Only ever set to empty in this class, so getTempCarImgName builds a new name on each call.
     */
    private String tempImgName = "";

    /**
     * Qiniu URL of the just-uploaded avatar, held until the app server accepts it and it is copied
     * to mainApp.
     */
    private String pendingAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);
        ViewUtils.inject(this);

        mBitmapUtils = new BitmapUtils(this);
        bdc.setLoadFailedDrawable(ContextCompat.getDrawable(this, R.drawable.avatar_gray));
        bdc.setLoadingDrawable(ContextCompat.getDrawable(this, R.drawable.avatar_gray));
        tvName = (EditText) findViewById(R.id.modify_user_name);
        tvMobile = (EditText) findViewById(R.id.modify_user_mobile);
        tvSex = (EditText) findViewById(R.id.modify_user_sex);

        avatarCIV = (CircleImageView) findViewById(R.id.avatar_image);
        tvSave = (Button) findViewById(R.id.btn_save);

        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        genderLayout = (RelativeLayout) findViewById(R.id.fun_3);
        titleBar = (TitleBarView) findViewById(R.id.title_bar);


        // The gender row and the gender field both open the same popup.
        genderLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onSexClick();
            }
        });

        tvSex.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onSexClick();
            }
        });

        tvSave.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onSaveInfoClick();
            }
        });

        // Tapping the avatar offers camera or gallery and also records an analytics event.
        avatarCIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showUploadImageDialog();
                MobclickAgent.onEvent(ModifyUserInfoActivity.this, "Menu_Profile_Click");
            }
        });

        // bindData uses the views looked up above, so it has to run last.
        bindData();
    }

    public void onSexClick() {
        // A new popup view and window are built on every tap rather than reusing popW.
        View view = LayoutInflater.from(this).inflate(R.layout.gender_window, null);
        TextView tvMan = (TextView) view.findViewById(R.id.gender_man);
        TextView tvWoman = (TextView) view.findViewById(R.id.gender_woman);
        TextView tvCancel = (TextView) view.findViewById(R.id.gender_cancel);

        tvMan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A choice only takes effect while the popup is showing; refreshGender updates the
                // label and sexIntValue, but nothing is sent until Save.
                if (popW != null && popW.isShowing()) {
                    popW.dismiss();
                    refreshGender("0");
                }
            }
        });

        tvWoman.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popW != null && popW.isShowing()) {
                    popW.dismiss();
                    refreshGender("1");
                }
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popW != null && popW.isShowing()) {
                    popW.dismiss();
                }
            }
        });

        // Tapping the dimmed area above the options also closes the popup without a change.
        View shadowView = view.findViewById(R.id.shadow_temp);
        shadowView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popW != null && popW.isShowing()) {
                    popW.dismiss();
                }
            }
        });

        popW = new PopupWindow(this);
        popW.setContentView(view);
        // The popup spans the full width and the root height minus the title bar, e.g. 1800 − 150
        // = 1650 px, and is anchored to the bottom so the title bar stays uncovered.
        popW.setWidth(rootLayout.getWidth());
        ColorDrawable dw = new ColorDrawable(0x70000000);
        popW.setBackgroundDrawable(dw);
        int height = rootLayout.getHeight() - titleBar.getHeight();
        popW.setHeight(height);
        // Focusable plus outside-touchable lets back or a touch outside the popup close it.
        popW.setFocusable(true);
        popW.setTouchable(true);
        popW.setOutsideTouchable(true);
        popW.setAnimationStyle(R.style.PopupAnimation);
        popW.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    public void onSaveInfoClick() {
        String nickname = tvName.getText().toString();
        // A nickname of only spaces counts as empty, but the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(nickname.trim())) {
            showShortToast("未设置昵称");
        } else {
            Api ap = new Api(this, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtils.i("修改信息 昵称  性别 返回--->" + t);

                    RegisterLoginResponse response = JSONUtils.fromJson(t, RegisterLoginResponse.class);
                    // Success needs status "OK"; an OK reply with a null user leaves the screen
                    // open and shows no toast.
                    if (response != null && "OK".equals(response.status)) {
                        UserBean bean = response.user;
                        if (bean != null) {
                            // mainApp takes the server's returned values, not the typed ones.
                            mainApp.setName(bean.name);
                            mainApp.setGender(bean.gender);
                            showShortToast("修改信息成功");
                            MobclickAgent.onEvent(ModifyUserInfoActivity.this, "Profile_Save_Click");
                            finish();
                        }
                    } else {
                        showShortToast("修改信息失败");
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    LogUtils.i("修改信息超时--->" + strMsg);
                    showShortToast("修改信息超时");
                }

            });
            // Gender goes as the string form of sexIntValue, e.g. "1" after the woman option was
            // chosen.
            ap.modifyBasicInfoV2(mainApp.getUID(), sexIntValue + "", nickname);
        }

    }

    private void bindData() {
        // A null stored name leaves the name field as laid out; gender values other than "0" or
        // "1" leave the gender field unchanged and sexIntValue at 0.
        if (mainApp.getName() != null) {
            tvName.setText(mainApp.getName());
        }
        tvMobile.setText(mainApp.getMobile());
        refreshGender(mainApp.getGender());

        mBitmapUtils.display(avatarCIV, mainApp.getAvatar(), bdc);

    }

    /**
     * Maps "1" to 女 and "0" to 男; null, empty or any other value changes nothing.
     */
    private void refreshGender(String gender) {
        if (gender != null && gender.length() > 0) {
            if (gender.equals("1")) {
                sexIntValue = 1;
                tvSex.setText("女");
            } else if (gender.equals("0")) {
                tvSex.setText("男");
                sexIntValue = 0;
            }
        }
    }

    public void showUploadImageDialog() {
        // The positive button takes a photo and the negative one picks from the gallery; both
        // paths end in request 999 after cropping.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择上传方式");

        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                startCameraIntent();
            }
        });
        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                doCropPhoto();
            }
        });
        builder.show();
    }

    private String getTempCarImgName() {
        // Example: UID 42 gives avatar_42_<current millis>.jpg, so two calls a moment apart give
        // different names.
        return tempImgName.equals("") ? "avatar_" + mainApp.getUID() + "_" + System.currentTimeMillis() + ".jpg" : tempImgName;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Persist the pending capture target; without it a recreated activity would find photoUri
        // null when the result arrives.
        if (picFile != null) {
            savedInstanceState.putString(CAPTURED_PHOTO_PATH_KEY, picFile.getAbsolutePath());
        }
        if (photoUri != null) {
            savedInstanceState.putString(CAPTURED_PHOTO_URI_KEY, photoUri.toString());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey(CAPTURED_PHOTO_PATH_KEY)) {
            picFile = new File(savedInstanceState.getString(CAPTURED_PHOTO_PATH_KEY));
        }
        if (savedInstanceState.containsKey(CAPTURED_PHOTO_URI_KEY)) {
            photoUri = Uri.parse(savedInstanceState.getString(CAPTURED_PHOTO_URI_KEY));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(requestCode + "   " + resultCode);
        // Cancelled or failed results are ignored, leaving the shown avatar as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Crop result from either path; the cropped image is in the file behind photoUri.
                case 999:// 相册裁剪的回调
                    LogUtils.i("相册裁剪的回调");
                    callbackFromActivity();
                    break;
                // Camera result; the photo is already in photoUri and is handed to the cropper,
                // which comes back as 999.
                case 990:// 相机的回调
                    try {
                        LogUtils.i("相机的回调");
                        cropImageUriByTakePhoto();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showShortToast("头像修改失败");
                    }
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void startCameraIntent() {
        // Reset so a fresh timestamped name is used for this capture.
        tempImgName = "";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String mImagePath = mainApp.getUploadMediaPath() + "/" + getTempCarImgName();
        picFile = new File(mImagePath);
        // Any leftover file with that name is deleted and an empty one created so the camera
        // writes to a known file; a failed create is only logged.
        if (picFile.exists()) {
            boolean ret = picFile.delete();
            LogUtils.i("删除零时文件---->" + ret);
        }
        if (!picFile.exists()) {
            try {
                picFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The file URI goes as EXTRA_OUTPUT, so the photo lands in picFile instead of coming back
        // as data in the result intent.
        photoUri = Uri.fromFile(picFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        LogUtils.i("路径:" + mImagePath);
        // 990 is routed to cropImageUriByTakePhoto in onActivityResult.
        startActivityForResult(intent, 990);
    }

    protected void doCropPhoto() {
        LogUtils.i("doCropPhoto");
        try {
            // 剪切后的文件
            tempImgName = "";
            // Prepares the same empty target file as the camera path before asking a picker to
            // crop a gallery image into it.
            String mImagePath = mainApp.getUploadMediaPath() + "/" + getTempCarImgName();
            picFile = new File(mImagePath);
            if (picFile.exists()) {
                boolean ret = picFile.delete();
                LogUtils.i("删除零时文件---->" + ret);
            }
            if (!picFile.exists()) {
                try {
                    picFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            photoUri = Uri.fromFile(picFile);

            Intent intent = getCropImageIntent();
            startActivityForResult(intent, 999);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("doCropPhoto error:" + e.getMessage());
        }
    }

    /**
     * Constructs an intent for image cropping. 调用图片剪辑程序
     */
    public Intent getCropImageIntent() {
        // Pick-with-crop request for a 1:1 crop scaled to 250×250 JPEG, written to photoUri rather
        // than returned as data, so photoUri must be set before this is called.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        return intent;
    }

    public void cropImageUriByTakePhoto() {
        LogUtils.i("执行 uri 裁剪----->" + photoUri);
        // Same crop settings as the gallery path, but input and output are both photoUri, so the
        // cropped image replaces the camera photo in the same file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        // A null photoUri throws here; onActivityResult catches it and shows the failure toast.
        LogUtils.i("uri 裁剪----->" + photoUri.toString());
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 999);

    }

    public void callbackFromActivity() {
        LogUtils.i("回调callbackFromActivity");
        try {
            if (photoUri != null) {
                LogUtils.i(photoUri.toString() + "   " + photoUri.getPath());
                // The cropped local file is shown at once as a preview; a server-side failure
                // later reverts it to mainApp's avatar.
                mBitmapUtils.display(avatarCIV, photoUri.getPath(), bdc);
                uploadAvatar(photoUri.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("回调失败" + e.getMessage());
        }
    }

    private void uploadAvatar(String path) {
        // The Qiniu key is computed now as a fresh timestamped name, not taken from the local
        // file's name.
        String fileName = getTempCarImgName();
        new QiniuImageUploadUtil(this).uploadPic(path, fileName, new QiniuImageUploadUtil.OnQiNiuImageUploadListeners() {

            @Override
            public void onStart() {
                // The progress dialog opened here is closed in each failure or success callback
                // below.
                initProgressDialog("正在上传头像,请稍候");
            }

            @Override
            public void onGetTokenSuccess(String token) {

            }

            @Override
            public void onGetTokenFailure(String msg) {
                initCloseProgressDialog();
                showShortToast("Token获取失败");
            }

            @Override
            public void onUploadToQiniuSuccess() {
                initCloseProgressDialog();
                // Public URL = Qiniu host + key, e.g. host + avatar_42_<millis>.jpg, kept pending
                // until the app server accepts it.
                pendingAvatar = Constant.GET_QI_NIU_HOST() + fileName;
                uploadPhotoToXnbServer();
            }

            @Override
            public void onUploadToQiniuFailure(String msg) {
                initCloseProgressDialog();
                showShortToast("上传头像失败:" + msg);
            }
        });
    }

    /**
     * Second upload step: registers the Qiniu URL as the user's avatar; here success is status
     * "1", unlike the "OK" checked by the profile save.
     */
    private void uploadPhotoToXnbServer() {
        Api api = new Api(this, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                initProgressDialog("正在保存到服务器,请稍候");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                initCloseProgressDialog();
                PhpBaseBean result = JSONUtils.fromJson(t, PhpBaseBean.class);
                if (result != null && "1".equals(result.status)) {
                    // mainApp changes only after the server confirms, so it keeps the old avatar
                    // on any failure.
                    mainApp.setAvatar(pendingAvatar);
                    showShortToast("头像修改成功");
                } else {
                    // Rejected: the preview is swapped back to the stored avatar.
                    mBitmapUtils.display(avatarCIV, mainApp.getAvatar(), bdc);
                    showShortToast("头像修改失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                initCloseProgressDialog();
                mBitmapUtils.display(avatarCIV, mainApp.getAvatar(), bdc);
                showShortToast("头像修改失败");
            }

        });
        api.updateAvatarQiniu(mainApp.getUID(), pendingAvatar);
    }
}
