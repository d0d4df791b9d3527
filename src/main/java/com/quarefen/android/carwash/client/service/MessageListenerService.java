/*
 * Keeps the app's two XMPP connections listening for messages while the service runs. Each start
 * command spawns one thread per connection that creates an XmppMessageManager when that connection
 * is not connected; the user connection also requires a logged-in user. It then posts two checks,
 * 3 seconds later, that log in any connection whose user is empty. The managers are held in static
 * fields, so a later start replaces them.
 */
package com.quarefen.android.carwash.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.quarefen.android.carwash.client.MyApplication;
import com.lidroid.xutils.util.LogUtils;

import org.jivesoftware.smack.XMPPConnection;

public class MessageListenerService extends Service {
	/**
	 * Static, so every start of the service overwrites the managers from earlier starts.
	 */
	private static XmppMessageManager _xmppAndroidMessageMgr;
	private static XmppMessageManager _xmppUserMessageMgr;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtils.i("Service onStart Success");
	}

	@Override
	public IBinder onBind(Intent arg0) {
		LogUtils.i("Service Bind Success");
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.i("Service onStartCommand Success");
		
		//android connect
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Both setups run on new threads, so onStartCommand, which Android calls on the
				// main thread, returns without waiting for them.
				if(!MyApplication.getInstance().getAndroidConnection().isConnected()){
					XMPPConnection androidConnection =MyApplication.getInstance().getAndroidConnection();
					_xmppAndroidMessageMgr = new XmppMessageManager();
					_xmppAndroidMessageMgr.initialize(MessageListenerService.this,androidConnection);
					LogUtils.i("-----_xmppAndroidmessageservice start");
				}
			}
		}).start();
		//user connect
		new Thread(new Runnable() {			
			@Override
			public void run() {
				if(!MyApplication.getInstance().getUserConnection().isConnected()){
					// The user listener is only initialized when a user is logged in.
					if(MyApplication.getInstance().checkIsLogin()){
						XMPPConnection userConnection =MyApplication.getInstance().getUserConnection();
						_xmppUserMessageMgr = new XmppMessageManager();
						_xmppUserMessageMgr.initialize(MessageListenerService.this,userConnection);
						LogUtils.i("-----_xmppUsermessageservice start");
					}
				}
			}
		}).start();
		
		// The Handler is bound to the main thread, so both checks run there after 3000 ms, whether
		// or not the setup threads have finished.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(TextUtils.isEmpty(MyApplication.getInstance().getAndroidConnection().getUser())){
					MyApplication.getInstance().loginAccountAndroid();
				}else{
					LogUtils.i("android账户未连接");
				}
			}
		}, 3000);
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(TextUtils.isEmpty(MyApplication.getInstance().getUserConnection().getUser())){
					MyApplication.getInstance().loginXMPPUser();
				}else{
					LogUtils.i("自有用户未连接");
				}
			}
		}, 3000);
		
		// START_STICKY asks Android to recreate the service after killing it, which calls
		// onStartCommand again.
		return START_STICKY;
	}

}
