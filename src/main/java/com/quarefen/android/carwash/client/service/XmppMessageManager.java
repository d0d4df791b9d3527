package com.quarefen.android.carwash.client.service;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * Readies one of MyApplication's XMPP connections for the login that MessageListenerService
 * schedules: it (re)connects the connection when it is not connected. Incoming messages are not
 * handled here: MyApplication's login adds the chat listener (MessageListenerEx) that hands each
 * message body to handlePushMsg, so a second listener here would handle every push twice.
 */
public class XmppMessageManager {

	public void initialize(Context context, XMPPConnection connection) {
		if (connection == null || connection.isConnected()) {
			return;
		}
		try {
			connection.connect();
			LogUtils.i("XMPP连接成功--->" + connection.getHost());
		} catch (XMPPException e) {
			LogUtils.i("XMPP连接失败--->" + e.getMessage());
		}
	}
}
