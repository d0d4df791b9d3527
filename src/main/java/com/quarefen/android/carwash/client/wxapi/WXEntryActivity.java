/*
 * Receives the result of a WeChat sign-in and, on success, chains three network calls. First it
 * exchanges the returned authorization code for an access token and openid, then it fetches the
 * WeChat profile with them, and last it binds that openid and profile to the user's mobile number
 * through the app's own Api. onCreate hands the launching intent to the WeChat SDK, which calls
 * back onReq or onResp on this activity. Each step starts the next one only from its success
 * callback, so a JSON parse failure stops the chain with a toast. After a successful bind, the
 * profile is stored on mainApp and NDActivityContainer is started.
 */
package com.quarefen.android.carwash.client.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.NDActivityContainer;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends SlidingMenuSimpleActivityExtend implements IWXAPIEventHandler {

    /**
     * Created in onCreate. The local variables named api in the request methods shadow it and are
     * the app's Api type, not this SDK handle.
     */
    private IWXAPI api;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_empty);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // Hands the launching intent to the SDK with this activity as the event handler, which is
        // how onReq and onResp get called.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // The incoming request's openId is shown as a long toast and nothing else is done with the
        // request.
        String test=baseReq.openId;
        Toast.makeText(this, test, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every branch ends in finish(), so the activity closes whatever the outcome. Denial,
        // cancel and unknown codes each show their own toast first.
        switch (baseResp.errCode){
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "微信登陆被拒绝", Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "您已取消微信登陆", Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                try {
                    // The cast assumes the response came from a SendAuth request, since only that
                    // carries a code. A ClassCastException or any other exception is caught and
                    // printed, and finish() still follows.
                    requestToken(((SendAuth.Resp) baseResp).code);
                }catch (Exception e){
                    e.printStackTrace();
                }
                finish();
                break;
            default:
                Toast.makeText(this, "登陆返回未知信息", Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }


    /**
     * Sends a GET to WeChat's OAuth access_token endpoint with the app id, the secret, the
     * one-time code and grant_type=authorization_code. The success callback reads access_token and
     * openid from the JSON reply and passes them to requestUserInfo. A reply missing either key
     * raises JSONException and shows a login-failed toast.
     */
    private void requestToken(String code){
        Api api=new Api(this, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject obj=new JSONObject(s);
                    requestUserInfo(obj.getString("access_token"),obj.getString("openid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(WXEntryActivity.this, "微信登陆失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        StringBuilder sb=new StringBuilder();
        sb.append("https://api.weixin.qq.com/sns/oauth2/access_token?");
        sb.append("appid=YOUR_WX_APP_ID");
        sb.append("&secret=YOUR_WX_APP_SECRET");
        sb.append("&code="+code);
        sb.append("&grant_type=authorization_code");
        api.generalReqByGet(sb.toString());
    }
    /**
     * Requests the sns/userinfo profile for the given token and openid. The reply must contain
     * headimgurl, sex and nickname, which are forwarded with the openid to checkOpenId; any
     * missing key ends the chain with a fetch-failed toast.
     */
    private void requestUserInfo(final String accessToken, final String openID){
        Api api=new Api(this, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject obj=new JSONObject(s);
                    checkOpenId(openID,obj.getString("headimgurl"),obj.getString("sex"),obj.getString("nickname"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(WXEntryActivity.this, "获取微信用户信息失败", Toast.LENGTH_LONG).show();
                }
            }

        });
        StringBuilder sb=new StringBuilder();
        sb.append("https://api.weixin.qq.com/sns/userinfo?");
        sb.append("access_token="+accessToken);
        sb.append("&");
        sb.append("openid="+openID);
        api.generalReqByGet(sb.toString());
    }

    //绑定微信账号 一旦成功 跳转
    private void checkOpenId(final String openId, final String avatar, final String gender, final String nickname){
        // Only onSuccess is overridden here. The openid and the three profile fields are written
        // to mainApp before the toast and the switch to NDActivityContainer.
        Api api=new Api(this,new OnNetRequst(){
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                mainApp.setOpenID(openId);
                mainApp.setWXHeadImgUrl(avatar);
                mainApp.setWXNickName(nickname);
                mainApp.setWXSex(gender);
                showShortToast("微信登陆成功");
                startActivity(NDActivityContainer.class);
            }
        });
        // Binds the WeChat account to the mobile number currently held by mainApp, using the
        // profile values fetched by requestUserInfo.
        api.bindWX(mainApp.getMobile(),openId,avatar,gender,nickname);
    }
}
