/*
 * Edits one existing car. newInstance packs the CarBean into the arguments, onCreateView reads it
 * back, and bindData fills the plate, brand, color and photo views from it. The user changes the
 * plate and color through wheel popups, the brand through BrandActivity, and the photo through the
 * camera or a gallery crop. Those screens are started on the host activity, and
 * callbackBrandChoose and callbackFromActivity take their results back in. The photo helpers keep
 * the temporary file and its Uri as picFile and photoUri on the host, so the host must be a
 * CarModifyActivity. onSaveClick checks the form and sends the current values through
 * Api.modifyCarV2.
 */
package com.quarefen.android.carwash.client.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.BrandActivity;
import com.quarefen.android.carwash.client.activity.CarModifyActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.CarBean;
import com.quarefen.android.carwash.client.bean.CarResponse;
import com.quarefen.android.carwash.client.constant.CarNoDefaultConstant;
import com.quarefen.android.carwash.client.control.TitleBarView;
import com.quarefen.android.carwash.client.utils.CarNoCheckUtil;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;

public class CarModifyFragment extends FragmentBase {
    /**
     * ViewUtils.inject in onCreateView fills these annotated views from the inflated layout, so
     * they are null until then.
     */
    @ViewInject(R.id.carno_input_value)
    TextView carNoInputTV;

    @ViewInject(R.id.carbrand_text)
    TextView carBrandTV;

    @ViewInject(R.id.carcolor_info_text)
    TextView carColorTV;

    @ViewInject(R.id.save_car_btn)
    Button addCarBtn;

    @ViewInject(R.id.root_layout)
    LinearLayout rootLayout;

    @ViewInject(R.id.title_bar)
    TitleBarView titleBar;

    @ViewInject(R.id.car_image)
    ImageView carImageIV;
    @ViewInject(R.id.car_image_none_root)
    LinearLayout carImageNoneRoot;

    /**
     * Sets the loading and load-failed placeholders used each time the car photo is shown through
     * mBitmapUtils.
     */
    BitmapDisplayConfig bdc = new BitmapDisplayConfig();

    /**
     * The brand picker is started on the activity, not the fragment, so its result goes to the
     * activity's onActivityResult rather than to this fragment.
     */
    public static final int CHOOSE_BRAND_REQUESTCODE = 987;
    private PopupWindow popW;
    private PopupWindow carNoPopw;
    View fragView;
    CarBean bean;
    //车牌前缀
    int carnoBelongProvinceSelectPos = 0;
    /**
     * Working copies of the car's brand, model and type that are sent on save; callbackBrandChoose
     * replaces them, and bindData sets brand and model back from the bean.
     */
    String currentBrand;
    String currentMode;
    String currentType;
    String currentImageUrl;

    /**
     * The car travels as a Serializable under the key "bean", and onCreateView reads it back with
     * that same key.
     */
    public static CarModifyFragment newInstance(CarBean car) {
        CarModifyFragment fragment = new CarModifyFragment();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("bean", car);
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_car_modify, container,
                false);
        ViewUtils.inject(this, fragView);

        // Reading the arguments without a null check means the fragment has to be created through
        // newInstance.
        bean = (CarBean) getArguments().getSerializable("bean");

        // 车辆图片加载显示配置
        bdc.setLoadFailedDrawable(getResources().getDrawable(
                R.drawable.unable_show_img_for_viewpager));
        bdc.setLoadingDrawable(getResources().getDrawable(
                R.drawable.img_loading_for_viewpager));

        // currentType is taken only here, because bindData sets brand and model but not type.
        currentBrand = bean.brand;
        currentMode = bean.mode;
        currentType = bean.type;
        
        bindData();
        return fragView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause in onPause so the statistics service sees when this page
        // is shown and hidden.
        StatService.onResume(this);
    }

    /**
     * 选择车牌号码
     * 
     * @param v
     */
    @OnClick(R.id.carno_input_value)
    public void onChooseCarNoClick(View v) {
        showCarnoSpinnerWindow();
    }

    /**
     * 选择品牌和型号
     * 
     * @param v
     */
    @OnClick(R.id.carbrand_text)
    public void onChooseBrandClick(View v) {
        // The slide-in animation is set right after the start call, so it applies to the
        // transition into BrandActivity.
        getActivity().startActivityForResult(
                new Intent(getActivity(), BrandActivity.class),
                CHOOSE_BRAND_REQUESTCODE);
        getActivity().overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    /**
     * 添加车辆网络保存
     * 
     * @param v
     */
    @OnClick(R.id.save_car_btn)
    public void onSaveClick(View v) {
        // Checks run in a fixed order (plate present, plate format, brand, model, color), and only
        // the first failure is shown before returning.
        String no = carNoInputTV.getText().toString();
        if (TextUtils.isEmpty(no.trim())) {
            showShortToast("请选择车牌号");
            return;
        }

        // The trimmed text is what gets validated, but allNo keeps the text without trimming, and
        // that is what is sent.
        if (!CarNoCheckUtil.checkIsCarNo(no.trim())) {
            showShortToast("请选择正确的车牌号");
            return;
        }
        String allNo = no;
        if (TextUtils.isEmpty(currentBrand)) {
            showShortToast("您还未选择车辆品牌");
            return;
        }
        if (TextUtils.isEmpty(currentMode)) {
            showShortToast("您还未选择车辆型号");
            return;
        }

        // The color is not trimmed, so a color made only of spaces would pass this check.
        String color = carColorTV.getText().toString();
        if (TextUtils.isEmpty(color)) {
            showShortToast("您还未选择车辆颜色");
            return;
        }

        // The callback disables the save button in onStart and enables it again on both success
        // and failure, so a second tap cannot send a second request while one is still running.
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                addCarBtn.setEnabled(false);
                addCarBtn.setText("正在保存");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("添加车辆 车牌号  类别  颜色 返回--->" + t);
                addCarBtn.setEnabled(true);
                addCarBtn.setText("保存");
                CarResponse response = JSONUtils.fromJson(t, CarResponse.class);
                // Only a response status of exactly "OK" counts as success and closes the page;
                // any other status only shows a toast.
                if ("OK".equals(response.status)) {
                    showShortToast("修改车辆成功");
                    finish();
                } else {
                    showShortToast("修改车辆失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                super.onFailure(t, errorNo, strMsg);

                LogUtils.i("添加车辆超时--->" + strMsg);
                addCarBtn.setEnabled(true);
                addCarBtn.setText("保存");
                showShortToast("修改车辆超时");

            }
        });

        // When neither the car nor the brand picker gave a type, the type defaults to "1". The
        // default is stored in the field, so it also applies to later saves.
        if (TextUtils.isEmpty(currentType)) {
            currentType = "1";
        }

        // The empty string goes into the slot between the type and the image URL; currentImageUrl
        // stays null unless a brand was picked in this session.
        api.modifyCarV2(mainApp.getUID(), bean.id, allNo, currentBrand,
                currentMode, color, currentType, "", currentImageUrl);
    }

    /**
     * 上传车辆图片
     * 
     * @param v
     */
    @OnClick({ R.id.car_image, R.id.car_image_none_root,
            R.id.car_image_none_show })
    public void onCarImageClick(View v) {
        showUploadImageDialog();
    }

    /**
     * 显示 上传图片方式的弹框
     */
    public void showUploadImageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("选择上传方式");
        builder.setPositiveButton("拍照",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        startCameraIntent();
                    }
                });

        builder.setNegativeButton("相册",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 相册
                        doCropPhoto();
                    }
                });
        builder.show();
    }

    /**
     * The photo is written to a new, empty temporary file under the upload media path. The File
     * and its file Uri are stored on the host activity so they are still there when the camera
     * result comes back.
     */
    public void startCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Each capture gets a unique name from the current time in milliseconds, such as "<upload
        // path>/tmp_upload_<millis>.jpg".
        String mImagePath = mainApp.getUploadMediaPath()
                + "/tmp_upload_"
                + System.currentTimeMillis() + ".jpg";

        ((CarModifyActivity) getActivity()).picFile = new File(mImagePath);

        // Deleting and then creating the file leaves an empty file at the path; if createNewFile
        // fails, the error is only printed and the intent is still sent.
        if (((CarModifyActivity) getActivity()).picFile.exists()) {
            boolean ret = ((CarModifyActivity) getActivity()).picFile
                    .delete();
            LogUtils.i("删除零时文件---->" + ret);
        }

        if (!((CarModifyActivity) getActivity()).picFile.exists()) {
            try {
                ((CarModifyActivity) getActivity()).picFile
                        .createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        ((CarModifyActivity) getActivity()).photoUri = Uri
                .fromFile(((CarModifyActivity) getActivity()).picFile);

        // EXTRA_OUTPUT tells the camera app to write the full image to photoUri instead of
        // returning a thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                ((CarModifyActivity) getActivity()).photoUri);

        LogUtils.i("路径:" + mImagePath);

        // Request code 990 is for the camera, while both crop paths use 999.
        getActivity().startActivityForResult(intent, 990);
    }

    /**
     * Prepares a fresh temporary file in the same way as startCameraIntent, then asks an image
     * picker to crop into it. Any exception, including a failed cast of the host activity, is
     * logged and the picker is not started.
     */
    protected void doCropPhoto() {
        LogUtils.i("doCropPhoto");

        try {
            String mImagePath = mainApp.getUploadMediaPath()
                    + "/tmp_upload_"
                    + System.currentTimeMillis() + ".jpg";

            ((CarModifyActivity) getActivity()).picFile = new File(mImagePath);

            if (((CarModifyActivity) getActivity()).picFile.exists()) {
                boolean ret = ((CarModifyActivity) getActivity()).picFile
                        .delete();
                LogUtils.i("删除零时文件---->" + ret);
            }

            if (!((CarModifyActivity) getActivity()).picFile.exists()) {
                try {
                    ((CarModifyActivity) getActivity()).picFile
                            .createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            ((CarModifyActivity) getActivity()).photoUri = Uri
                    .fromFile(((CarModifyActivity) getActivity()).picFile);

            // getCropImageIntent reads photoUri from the activity, so photoUri has to be set just
            // before this call.
            Intent intent = getCropImageIntent();
            getActivity().startActivityForResult(intent, 999);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("doCropPhoto error:" + e.getMessage());
        }

    }

    /**
     * 480 by 320 has a ratio of 1.5, which matches the 3:2 aspect ratio requested in both crop
     * intents.
     */
    public final int X_Default = 480;
    public final int Y_Default = 320;

    /**
     * Builds an ACTION_PICK intent for any image type, with crop extras for the picker app to
     * read. It depends on photoUri already being set on the host activity.
     */
    public Intent getCropImageIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", X_Default);
        intent.putExtra("outputY", Y_Default);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        // With return-data set to false, the cropped image is written to the "output" Uri rather
        // than returned as a bitmap in the result intent.
        intent.putExtra("return-data", false);

        intent.putExtra("output", ((CarModifyActivity) getActivity()).photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        LogUtils.i("ACTION_GET_CONTENT---Intent");
        return intent;
    }

    // 根据拍照结果（URI）进行图片裁剪
    public void cropImageUriByTakePhoto() {
        LogUtils.i("执行 uri 裁剪----->"
                + ((CarModifyActivity) getActivity()).photoUri);
        // photoUri is both the data to crop and the EXTRA_OUTPUT, so the crop overwrites the
        // captured photo in the same file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(((CarModifyActivity) getActivity()).photoUri,
                "image/*");
        LogUtils.i("uri 裁剪----->"
                + ((CarModifyActivity) getActivity()).photoUri.toString());
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", X_Default);
        intent.putExtra("outputY", Y_Default);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                ((CarModifyActivity) getActivity()).photoUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        // This uses the same request code, 999, as doCropPhoto, so both crop paths return under
        // one code.
        getActivity().startActivityForResult(intent, 999);
    }

    /**
     * 拍照 回调
     */
    public void callbackFromActivity() {
        // Uploads whatever file photoUri points at. It does nothing when photoUri is null, and it
        // logs any exception, such as a failed activity cast.
        LogUtils.i("回调callbackFromActivity");
        try {
            if (((CarModifyActivity) getActivity()).photoUri != null) {
                LogUtils.i(((CarModifyActivity) getActivity()).photoUri
                        .toString()
                        + "   "
                        + ((CarModifyActivity) getActivity()).photoUri
                                .getPath());
                // photoUri comes from Uri.fromFile, so getPath returns the local file path that
                // uploadPic sends.
                uploadPic(((CarModifyActivity) getActivity()).photoUri
                        .getPath());
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("回调失败" + e.getMessage());
        }
    }

    /**
     * 上传图片
     * 
     * @param path
     */
    public void uploadPic(String path) {
        // This callback leaves the save button alone, so the photo can be uploaded while the form
        // is being edited.
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("上传图像返回-->" + t);
                CarResponse response = JSONUtils.fromJson(t, CarResponse.class);
                if ("OK".equals(response.status)) {
                    // This local bean hides the field of the same name and holds the car returned
                    // by the server, whose front_image is the newly stored photo.
                    CarBean bean = response.getCar();
                    mBitmapUtils.display(carImageIV, bean.front_image, bdc);
                    carImageNoneRoot.setVisibility(View.GONE);
                    carImageIV.setVisibility(View.VISIBLE);
                    showShortToast("上传图像成功");
                } else {
                    showShortToast("上传图像失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogUtils.i("上传图像超时--->" + strMsg);
                showShortToast("上传图像超时");
            }
        });
        // This overload of modifyCarV2 sends only the user id, the car id and the file path, and
        // it runs separately from the form save.
        api.modifyCarV2(mainApp.getUID(), bean.id, path);
    }

    /**
     * 选择车辆车品牌型号 回调
     * 
     * @param data
     */
    public void callbackBrandChoose(Intent data) {
        // All four fields are overwritten, so a missing extra sets that field to null; a missing
        // brand or series then blocks the next save.
        currentType = data.getStringExtra("type");
        currentBrand = data.getStringExtra("brand");
        currentMode = data.getStringExtra("series");
        currentImageUrl = data.getStringExtra("icon");
        String info = currentMode;
        // The label shows only the series here, unlike bindData, which shows brand and model
        // together; an empty series leaves the old label in place.
        if (!TextUtils.isEmpty(info)) {
            carBrandTV.setText(info);
        }
    }

    /**
     * 车牌号第一位（省份）选择回调：替换车牌号的第一位
     */
    public void callbackChooseCarNo1(String province) {
        // Replaces only the first character of the plate. For example, "A12345" with province "B"
        // becomes "B12345", and an empty plate becomes just "B".
        if (TextUtils.isEmpty(province))
            return;
        String no = carNoInputTV.getText().toString();
        carNoInputTV.setText(province + (no.length() > 1 ? no.substring(1) : ""));
    }

    /**
     * 车牌号第二位选择回调：替换车牌号的第二位
     */
    public void callbackChooseCarNo2(String pos2) {
        if (TextUtils.isEmpty(pos2))
            return;
        String no = carNoInputTV.getText().toString();
        // Keeps character one, puts pos2 in place of character two and keeps the rest. For
        // example, "A12345" with "X" becomes "AX2345", and a plate of just "A" becomes "AX".
        String first = no.length() > 0 ? no.substring(0, 1) : "";
        carNoInputTV.setText(first + pos2 + (no.length() > 2 ? no.substring(2) : ""));
    }

    @Override
    public void findViews() {

    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void bindData() {
        // With no front image, the placeholder row is shown instead of the image view.
        String carImage = bean.front_image;
        if (TextUtils.isEmpty(carImage)) {
            carImageNoneRoot.setVisibility(View.VISIBLE);
            carImageIV.setVisibility(View.GONE);
        } else {
            carImageNoneRoot.setVisibility(View.GONE);
            carImageIV.setVisibility(View.VISIBLE);
            mBitmapUtils.display(carImageIV, carImage, bdc);
        }
        String carNo = bean.car_no;
        if (TextUtils.isEmpty(carNo)) {
            carNoInputTV.setText("");
        } else {
            carNoInputTV.setText(carNo);
        }
        // This sets the working brand and model back from the bean, so calling bindData again
        // would undo a choice made through callbackBrandChoose.
        currentBrand = bean.brand;
        currentMode = bean.mode;
        // Null parts turn into empty strings before the trim. For example, a null brand with model
        // "M" gives " M", which trims to "M".
        carBrandTV.setText(((currentBrand == null ? "" : currentBrand) + " "
                + (currentMode == null ? "" : currentMode)).trim());
        String color = bean.color;
        carColorTV.setText(color);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /***
     * 颜色选择滚轮
     * 
     * @param v
     */
    @OnClick(R.id.carcolor_info_text)
    public void showColorScopeSpinnerWindow(View v) {

        // The colors come from the color_list array resource, and the row chosen on the wheel
        // becomes the color text when OK is tapped.
        final String[] temp = getResources().getStringArray(R.array.color_list);

        hideKeyboard();

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View view = inflater.inflate(R.layout.color_wheel_window, null);

        final AbstractWheel wheel = (AbstractWheel) view
                .findViewById(R.id.color_scope_wheelview);

        final ColorAdapter dayAdapter = new ColorAdapter(getActivity(), temp);
        wheel.setAllItemsVisible(true);
        wheel.setViewAdapter(dayAdapter);

        Button okBtn = (Button) view.findViewById(R.id.ok_btn);
        View shadowView = view.findViewById(R.id.shadow_temp);

        // The listeners read the popW field rather than a captured local, so they always act on
        // the popup created most recently.
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popW != null && popW.isShowing()) {
                    popW.dismiss();
                }
                // The text is set after the dismiss, so the chosen color is applied even though
                // the popup is already closing.
                carColorTV.setText(dayAdapter.getItemText(wheel
                        .getCurrentItem()));
            }
        });

        // Tapping the shaded area only closes the popup and leaves the color unchanged.
        shadowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popW != null && popW.isShowing()) {
                    popW.dismiss();
                }
            }
        });

        popW = new PopupWindow(getActivity());
        popW.setContentView(view);
        // The popup is as wide as the root layout and as tall as the root minus the title bar, and
        // it is anchored to the bottom, so it covers everything below the title bar. Both sizes
        // are 0 if the layout has not been measured yet.
        popW.setWidth(rootLayout.getWidth());

        // 0x70000000 is a translucent black, and a non-null background also lets an outside touch
        // dismiss the popup.
        ColorDrawable dw = new ColorDrawable(0x70000000);
        popW.setBackgroundDrawable(dw);
        int height = (rootLayout.getHeight() - titleBar.getHeight());

        popW.setHeight(height);

        popW.setFocusable(true);
        popW.setTouchable(true);
        popW.setOutsideTouchable(true);// 点击窗口外部时影藏
        popW.setAnimationStyle(R.style.PopupAnimation);
        popW.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Serves the color names to the wheel: getItemsCount sets how many rows it has, and
     * getItemText returns the text for each row.
     */
    private class ColorAdapter extends AbstractWheelTextAdapter {

        public String[] mData;

        protected ColorAdapter(Context context, String[] data) {
            super(context, R.layout.spinnerwheel_item_timescope,
                    AbstractWheelTextAdapter.NO_RESOURCE);
            setItemTextResource(R.id.timescope);
            this.mData = data;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return mData.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The index has to lie from 0 to mData.length - 1; the wheel only asks for rows below
            // getItemsCount.
            return mData[index].toString();
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        try {
            // The keyboard is hidden only when the window's soft input mode is not
            // SOFT_INPUT_STATE_HIDDEN and some view has focus. Any exception, such as one from a
            // detached fragment, is printed and ignored.
            if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                if (getActivity().getCurrentFocus() != null)
                    ((InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getActivity()
                                    .getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 显示车牌号滚轮
     */

    public void showCarnoSpinnerWindow() {
        // Builds a seven-wheel plate picker: the province at position one, CARNO_POS_2 at position
        // two, and CARNO_POS_3_7 for positions three to seven.
        hideKeyboard();

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View view = inflater.inflate(R.layout.wheel_window_carno, null);

        final AbstractWheel carno1 = (AbstractWheel) view
                .findViewById(R.id.carno_city_1);

        final CarNoAdapter adapter1 = new CarNoAdapter(getActivity(),
                CarNoDefaultConstant.PROVINCE);
        carno1.setAllItemsVisible(true);
        carno1.setViewAdapter(adapter1);

        final AbstractWheel carno2 = (AbstractWheel) view.findViewById(R.id.carno_2);

        final CarNoAdapter adapter2 = new CarNoAdapter(getActivity(),
                CarNoDefaultConstant.CARNO_POS_2);
        carno2.setAllItemsVisible(true);
        carno2.setViewAdapter(adapter2);
        // The second wheel starts at index 4 instead of 0, and the other wheels start at their
        // first item.
        carno2.setCurrentItem(4);

        final AbstractWheel carno3 = (AbstractWheel) view.findViewById(R.id.carno_3);
        final AbstractWheel carno4 = (AbstractWheel) view.findViewById(R.id.carno_4);
        final AbstractWheel carno5 = (AbstractWheel) view.findViewById(R.id.carno_5);
        final AbstractWheel carno6 = (AbstractWheel) view.findViewById(R.id.carno_6);
        final AbstractWheel carno7 = (AbstractWheel) view.findViewById(R.id.carno_7);

        // One adapter serves all five wheels from position three to seven; it holds only the
        // shared array, and each wheel keeps its own current index.
        final CarNoAdapter adapter3 = new CarNoAdapter(getActivity(),
                CarNoDefaultConstant.CARNO_POS_3_7);

        carno3.setAllItemsVisible(true);
        carno4.setAllItemsVisible(true);
        carno5.setAllItemsVisible(true);
        carno6.setAllItemsVisible(true);
        carno7.setAllItemsVisible(true);

        carno3.setViewAdapter(adapter3);
        carno4.setViewAdapter(adapter3);
        carno5.setViewAdapter(adapter3);
        carno6.setViewAdapter(adapter3);
        carno7.setViewAdapter(adapter3);

        Button okBtn = (Button) view.findViewById(R.id.ok_btn);
        View shadowView = view.findViewById(R.id.shadow_temp);

        // OK always writes a full seven-part plate that replaces the old text, even though it does
        // not start from the current plate.
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (carNoPopw != null && carNoPopw.isShowing()) {
                    carNoPopw.dismiss();
                }

                // The leading "" makes this String concatenation, since getItemText returns
                // CharSequence, which Java cannot join with the + operator.
                carNoInputTV.setText(""
                        + adapter1.getItemText(carno1.getCurrentItem())

                        + adapter2.getItemText(carno2.getCurrentItem())

                        + adapter3.getItemText(carno3.getCurrentItem())

                        + adapter3.getItemText(carno4.getCurrentItem())

                        + adapter3.getItemText(carno5.getCurrentItem())

                        + adapter3.getItemText(carno6.getCurrentItem())

                        + adapter3.getItemText(carno7.getCurrentItem()));
            }
        });

        // Closes the picker without changing the plate.
        shadowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (carNoPopw != null && carNoPopw.isShowing()) {
                    carNoPopw.dismiss();
                }
            }
        });

        // The popup is sized, styled and anchored the same way as the color popup, but it is kept
        // in its own field, carNoPopw.
        carNoPopw = new PopupWindow(getActivity());
        carNoPopw.setContentView(view);
        carNoPopw.setWidth(rootLayout.getWidth());

        ColorDrawable dw = new ColorDrawable(0x70000000);
        carNoPopw.setBackgroundDrawable(dw);
        int height = (rootLayout.getHeight() - titleBar.getHeight());

        carNoPopw.setHeight(height);

        carNoPopw.setFocusable(true);
        carNoPopw.setTouchable(true);
        carNoPopw.setOutsideTouchable(true);// 点击窗口外部时影藏
        carNoPopw.setAnimationStyle(R.style.PopupAnimation);
        carNoPopw.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Works like ColorAdapter, but uses the plate item layout and whichever plate array it is
     * given.
     */
    private class CarNoAdapter extends AbstractWheelTextAdapter {

        public String[] mData;

        protected CarNoAdapter(Context context, String[] carno) {
            super(context, R.layout.wheel_spinneritem_carno,
                    AbstractWheelTextAdapter.NO_RESOURCE);
            setItemTextResource(R.id.carno_each);
            this.mData = carno;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return mData.length;
        }

        /**
         * As with ColorAdapter, the index has to be within the bounds of the array passed to the
         * constructor.
         */
        @Override
        protected CharSequence getItemText(int index) {
            return mData[index].toString();
        }
    }
}
