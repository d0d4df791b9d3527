/*
 * Starts a WeChat sign-in from a single button. Each tap builds an API object for the app id,
 * registers it, and sends an authorization request.
 */
package com.quarefen.android.carwash.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quarefen.android.carwash.client.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class InsuranceActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance);

		Button btnLogin = (Button) findViewById(R.id.nd_wx_login);
		btnLogin.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				IWXAPI api = WXAPIFactory.createWXAPI(InsuranceActivity.this, "YOUR_WX_APP_ID", true);
				api.registerApp("YOUR_WX_APP_ID");
				
				SendAuth.Req req = new SendAuth.Req();
				// snsapi_userinfo asks for access to the user's profile. The state string comes
				// back with the response, which lets the receiver match it to this request.
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				api.sendReq(req);
			}
		});

	}

}
