/*
 * Shows the user's profile screen and routes its taps to other screens. On each resume, a
 * logged-in user's details are fetched from the server and written into mainApp, then bindData
 * reads them back to fill the name, the avatar and a blurred header background; the VIP status is
 * checked at the same time. A logged-out user gets a placeholder header straight away. Tapping the
 * member row fetches the user's VIP cars and picks a screen by how many come back. The car chosen
 * in CarListActivity comes back through onActivityResult and is stored in mainApp.
 */
package com.quarefen.android.carwash.client.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.ActivitiesListActivity;
import com.quarefen.android.carwash.client.activity.CarListActivity;
import com.quarefen.android.carwash.client.activity.InviteActivity;
import com.quarefen.android.carwash.client.activity.LoginActivity_VoiceCode;
import com.quarefen.android.carwash.client.activity.ModifyUserInfoActivity;
import com.quarefen.android.carwash.client.activity.SettingActivity;
import com.quarefen.android.carwash.client.activity.TransactionActivity;
import com.quarefen.android.carwash.client.activity.VIPInfoActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.CarBean;
import com.quarefen.android.carwash.client.bean.CarsResponse;
import com.quarefen.android.carwash.client.bean.RegisterLoginResponse;
import com.quarefen.android.carwash.client.bean.UserBean;
import com.quarefen.android.carwash.client.control.TitleBarView;
import com.quarefen.android.carwash.client.utils.BitmapUtil;
import com.quarefen.android.carwash.client.utils.FastBlur;
import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.common.widget.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MineInfoFragment extends FragmentBase {

    @ViewInject(R.id.avatar_image)
    CircleImageView avatarCIV;
    @ViewInject(R.id.userinfo_ll_bg)
    LinearLayout llbg;
    @ViewInject(R.id.userinfo_name)
    TextView tvName;
    @ViewInject(R.id.title_bar)
    TitleBarView titleBar;
    View fragView;
    @ViewInject(R.id.userinfo_member_title)
    ImageView ivMemberTitle;
    @ViewInject(R.id.member_root_rl)
    LinearLayout llMember;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_userinfo_v3, container,
                false);
        ViewUtils.inject(this, fragView);
        // The member section is hidden when VIP display is off; checkVipStatus checks the same
        // flag before sending its request.
        if (!mainApp.getShowVIP()) {
            llMember.setVisibility(View.GONE);
        }
        // Both the loading and the failure placeholder are the gray avatar, so a missing or failed
        // avatar looks the same as a logged-out one.
        bdc.setLoadFailedDrawable(getResources().getDrawable(R.drawable.avatar_gray));
        bdc.setLoadingDrawable(getResources().getDrawable(R.drawable.avatar_gray));
        // The listeners are bound here, after injection, because they need the injected titleBar
        // and llbg views.
        bindListeners();
        return fragView;
    }

    private void checkVipStatus() {
        // The callback is built every time, but the request is only sent when VIP display is on.
        Api api = new Api(getActivity(), new OnNetRequst() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // 是会员
                    if (jsonObject.getString("status").equals("1")) {
                        ivMemberTitle.setVisibility(View.VISIBLE);
                        ivMemberTitle.setScaleType(ImageView.ScaleType.CENTER);
                        Matrix mt = new Matrix();
                        mt.postScale(1, 1); //长和宽放大缩小的比例
                        mt.setRotate(50); //角度
                        Bitmap bmp = BitmapFactory
                                .decodeResource(getResources(),
                                        R.drawable.member_title_icon);
                        // Builds a new bitmap through the matrix, so the icon is drawn rotated;
                        // the output is sized to fit the rotated bounds, which is why the scale
                        // type is CENTER rather than a fitting mode.
                        Bitmap turnBmp = Bitmap.createBitmap(bmp, 0, 0, bmp
                                .getWidth(), bmp.getHeight(), mt, true);

                        BitmapDrawable turnDrawable = new BitmapDrawable(getResources(),
                                turnBmp);
                        ivMemberTitle.setImageDrawable(turnDrawable);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        if (mainApp.getShowVIP())
            api.checkVipStatus();
    }

    @OnClick(R.id.money_ll)
    public void onMoneyClick(View v) {
        Intent tIntent = new Intent(getActivity(), TransactionActivity.class);
        // The index is stored as a String extra, not an int.
        tIntent.putExtra("index", "0");
        transferToActivity(getActivity(), tIntent);
    }

    BitmapDisplayConfig bdc = new BitmapDisplayConfig();
    UserBean bean = null;

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Logged in: getUserInfo calls bindData itself once the details arrive, so bindData is not
        // called here directly.
        if (mainApp.checkIsLogin()) {
            getUserInfo();
            checkVipStatus();
        } else
            bindData();
    }

    @OnClick(R.id.car_infoBtn)
    public void onCarInfoClick(View v) {
        // A UID of "0" counts as logged out here; the dialog's cancel button does nothing.
        if (mainApp.getUID().equals("0")) {
            showAlertDialog("您当前没有登录,请先去登录吧", "登录",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent loginIntent = new Intent(getActivity(),
                                    LoginActivity_VoiceCode.class);
                            gotoLoginActivity(getActivity(),
                                    loginIntent, null, null);
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        } else {
            Intent mIntent = new Intent(getActivity(), CarListActivity.class);
            // This request code is the one onActivityResult checks to take back the chosen car.
            startActivityForResult(mIntent, 6543);
        }
    }

    @OnClick(R.id.member_rl)
    public void onMemberClick(View v) {
        Api api = new Api(getActivity(), new OnNetRequst() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                LogUtils.i("车辆--->" + json);
                // If the JSON can't be parsed, the method returns without any message to the user.
                final CarsResponse response = JSONUtils.fromJson(
                        json, CarsResponse.class);
                if (response == null) {
                    return;
                }
                if (response.list != null
                        && response.list.size() != 0) {
                    // With exactly one VIP car, it goes straight to that car's VIP info. With
                    // several, it opens the car list in VIP mode and passes the whole response, so
                    // the list is not fetched again.
                    if (response.list.size() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("car_id",
                                response.list.get(0).id);
                        startActivity(VIPInfoActivity.class,
                                bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("vip", true);
                        bundle.putBoolean("goto_vip", true);
                        bundle.putSerializable(CarsResponse.class.getSimpleName(), response);
                        startActivity(CarListActivity.class, bundle);
                    }
                } else {
                    showShortToast("您还未购买会员服务");
                }

            }
        });
        // The request is only sent when logged in; otherwise only a toast appears.
        if (mainApp.checkIsLogin())
            api.getCarsVip(false);
        else
            showShortToast("请先登录");
    }

    @OnClick(R.id.setting_rl)
    public void onSettingClick(View v) {
        startActivity(SettingActivity.class);
    }

    @Override
    public void bindListeners() {
        titleBar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ActivitiesListActivity.class);
            }
        });
        llbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ModifyUserInfoActivity.class);
                transferToActivity(getActivity(), intent);
            }
        });
    }

    @Override
    public void bindData() {
        // The header is built from the avatar, name and related values cached in mainApp, not from
        // a server reply, so it shows whatever getUserInfo last stored.
        if (mainApp.checkIsLogin()) {
            LogUtils.i("加载头像-->" + mainApp.getAvatar());
            // A null avatar skips both the blurred background and the avatar image, and those
            // views keep their earlier content.
            if (mainApp.getAvatar() != null) {
                BitmapUtil.GetHttpBitmapTask bt = new BitmapUtil.GetHttpBitmapTask(
                        new BitmapUtil.OnGetImageComplete() {
                            @Override
                            public void onComplete(Bitmap bitmap) {
                                // The download finishes on a callback, possibly after the fragment
                                // has left its activity, so a null activity skips the update.
                                if (bitmap != null && getActivity() != null) {
                                    llbg.setBackground(new BitmapDrawable(getActivity().getResources(),
                                            FastBlur.doBlur(centerSquareScaleBitmap(bitmap, 210), 100, false)));
                                    // The avatar view is only updated after a successful download;
                                    // it loads the same URL again through mBitmapUtils with the
                                    // gray placeholders set in onCreateView.
                                    mBitmapUtils.display(avatarCIV, mainApp.getAvatar(), bdc);
                                }
                            }
                        });
                bt.execute(mainApp.getAvatar());
            }
            if (TextUtils.isEmpty(mainApp.getName()))
                tvName.setText("未设置名称");
            else
                tvName.setText(mainApp.getName());
        } else {
            // Logged-out state: resets the name, badge, avatar and background to their defaults.
            tvName.setText("未登录");
            ivMemberTitle.setVisibility(View.GONE);
            avatarCIV.setImageDrawable(getResources().getDrawable(R.drawable.avatar_gray));
            llbg.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 从中心开始裁剪成一个正方形<br>
     * 如果原图的宽度和高度都比squareSize大,则压缩并裁剪;否则保持不变
     *
     * @param bitmap     原图
     * @param squareSize 指定的正方形的边长
     * @return 裁剪后的图像,If failed, return null
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int squareSize) {

        // A null bitmap or a size of zero or less gives null.
        if (null == bitmap || squareSize <= 0) {
            return null;
        }

        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        int xTopLeft;
        int yTopLeft;
        Bitmap bitmapScaled = null;

        // Both sides must be larger than squareSize. For example, 300x200 with a size of 210 is
        // returned unchanged, because 200 is not larger than 210.
        if (widthOrg > squareSize && heightOrg > squareSize) {

            // 等比缩放,使短边等于 squareSize,再从中心裁剪
            int len = squareSize * Math.max(widthOrg, heightOrg)
                    / Math.min(widthOrg, heightOrg);

            int widthScaled = widthOrg > heightOrg ? len : squareSize;
            int heightScaled = widthOrg > heightOrg ? squareSize : len;

            try {
                bitmapScaled = Bitmap.createScaledBitmap(bitmap, widthScaled,
                        heightScaled, true);
            } catch (Exception e) {
                // Any exception while scaling gives null instead of being thrown.
                return null;
            }

            // The offsets centre the crop: for 280x210 this gives x = 35 and y = 0, so an equal
            // strip is cut from each side of the long edge.
            xTopLeft = (widthScaled - squareSize) / 2;
            yTopLeft = (heightScaled - squareSize) / 2;

            try {
                bitmap = Bitmap.createBitmap(bitmapScaled, xTopLeft, yTopLeft,
                        squareSize, squareSize);

                bitmapScaled.recycle();
            } catch (Exception e) {
                return null;
            }

        }

        // Returns either the new cropped square or the original input object unchanged.
        return bitmap;
    }

    @OnClick(R.id.invite_people_btn)
    public void onInvitePeopleBtnClick(View v) {
        startActivity(InviteActivity.class);
        // The analytics event is sent after the invite screen has been started.
        MobclickAgent.onEvent(getActivity(), "Setting_Invite_Friend");
    }

    @OnClick(R.id.setting_about_us_bottom_rl)
    public void onFun4Click(View v) {
        showAlertDialog("欢迎致电示例洗车客服热线4000000000，示例洗车将竭诚为您服务！", "拨号", new DialogInterface.OnClickListener() {
                    @Override

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // ACTION_DIAL opens the dialer with the number filled in and waits for the
                        // user to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-0000-000"));
                        startActivity(intent);
                    }
                },
                "取消", new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    public void getUserInfo() {
        // Unlike the other requests, this uses AjaxCallBack directly. It only acts on status "OK"
        // with a user present, and a failure changes nothing on screen.
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                LogUtils.i("获取用户信息返回--->" + json);
                RegisterLoginResponse response = JSONUtils.fromJson(
                        json, RegisterLoginResponse.class);
                if (response != null && "OK".equals(response.status)) {

                    UserBean bean = response.user;
                    if (bean != null) {
                        mainApp.setAvatar(bean.avatar);
                        mainApp.setGender(bean.gender);
                        // The values are written into mainApp before bindData, because bindData
                        // reads from mainApp and not from this response.
                        mainApp.setName(bean.name);
                        bindData();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorNo,
                                  String strMsg) {
                super.onFailure(throwable, errorNo, strMsg);
            }
        });

        api.getUserDetail_V2(mainApp.getUID());
    }

    @Override
    public void findViews() {
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with StatService.onResume so the stats service can close this page visit.
        StatService.onPause(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If data is null or holds no CarBean, the exception is caught or the cast yields null, so
        // the stored car stays unchanged.
        if (6543 == requestCode) {
            CarBean carBean = null;
            try {
                carBean = (CarBean) data.getSerializableExtra(CarBean.class
                        .getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (carBean != null) {
                mainApp.setCarBean(carBean);
            }
        }
    }
}
