/*
 * Hosts the app's main screen: three fragments in a pager that cannot be swiped and is switched
 * through the bottom navigation view, plus app-wide startup work. onCreate builds the fragment
 * list before the pager because the adapter reads allFragments, then sets up analytics, push
 * registration, a balance-refresh receiver, the static instance reference and a silent update
 * check. The update path runs checkUpdate, showUpdateDialog, a file download whose callbacks drive
 * a progress notification, and finally startInstallApk, which starts the installer only when the
 * signer check passes. The notification fields manager and notif are shared between
 * initDownloadNotification and the two notify methods, so the init call must come first.
 */
package com.quarefen.android.carwash.client.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.base.SherlockFragmentActivityBase;
import com.quarefen.android.carwash.client.bean.BaseBeanV2;
import com.quarefen.android.carwash.client.bean.UserBean;
import com.quarefen.android.carwash.client.bean.VersionBean;
import com.quarefen.android.carwash.client.bean.pushResponse.PushRefreshBalanceResponse;
import com.quarefen.android.carwash.client.control.NavBottomView;
import com.quarefen.android.carwash.client.fragment.MainFragmentNew;
import com.quarefen.android.carwash.client.fragment.MineInfoFragment;
import com.quarefen.android.carwash.client.fragment.MyOrderRootFragment;
import com.quarefen.android.carwash.client.service.MessageListenerService;
import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.common.widget.CustomViewPager;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class MainActivityContainer extends SherlockFragmentActivityBase {
    /**
     * Static handle to the live activity, set at the end of onCreate and cleared in onDestroy only
     * when it still points at this object, so destroying an older instance never wipes a newer
     * one.
     */
    public static MainActivityContainer instance = null;
    MainFragmentNew mainFragment;
    MyOrderRootFragment orderFragment;
    MineInfoFragment userInfoFragment;
    BroadcastReceiver mReceiver;
    IntentFilter mFilter;
    public CustomViewPager mPager;
    /**
     * Backing list for mAdapter; its order (main, orders, mine) defines pager positions 0 to 2.
     */
    private List<FragmentBase> allFragments;
    /**
     * Time of the last back press that showed the exit hint, in milliseconds; starting at 0 means
     * the first back press always shows the hint.
     */
    private long exitTime = 0;
    NavBottomView navBottomView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_new_container_viewpager);
        // Fragments must exist before initViewPager attaches the adapter, since getCount and
        // getItem read allFragments.
        initFragments();
        initViewPager();
        MobclickAgent.updateOnlineConfig(this);
        AnalyticsConfig.enableEncrypt(true);
        MobclickAgent.setDebugMode(false);
        startXG();
        initBroadcastReceiver();
        instance = this;
        // Passing false keeps the startup check silent: only an available update produces UI,
        // while up-to-date and error results show no toast.
        checkUpdate(false);


    }

    private void initBroadcastReceiver() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the balance-refresh action is acted on; the payload is JSON in the "info"
                // extra, and a parse failure or a missing user leaves the stored balance
                // unchanged.
                if ("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__REFRESH_BALANCE".equals(intent.getAction())) {
                    PushRefreshBalanceResponse response = JSONUtils.fromJson(intent.getStringExtra("info"), PushRefreshBalanceResponse.class);
                    if (response != null) {
                        UserBean curBean = response.user;
                        if (curBean != null)
                            mainApp.setBalance(curBean.balance);
                    }

                }

            }
        };
        mFilter = new IntentFilter();
        mFilter.addAction("com.quarefen.android.carwash.client.USER_LOGIN_OUT");
        mFilter.addAction("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__REFRESH_BALANCE");
        // Registered here and unregistered in onDestroy, so the receiver is active for the
        // activity's lifetime.
        registerReceiver(mReceiver, mFilter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Double-press to exit: a press more than 2000 ms after the last hint shows the hint
            // again and restarts the window, e.g. presses at t=0 and t=1500 exit, while presses at
            // t=0 and t=2500 only show the hint twice.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showShortToast("再按一次退出牛大侠");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Consuming the back event stops the default handling from closing the activity on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startXG() {
        // Push registration and the push service are bound to the application context rather than
        // to this activity.
        Context context = getApplicationContext();
        XGPushManager.registerPush(context);
        Intent service = new Intent(context, XGPushService.class);
        context.startService(service);
    }

    /**
     * Shared download-notification state: assigned in initDownloadNotification and reused by
     * notifyDownloadNotification and notifyDownloadSuccessed, all under notification id 0.
     */
    NotificationManager manager;
    Notification notif;

    /**
     * isShowToast separates a user-triggered check from the silent startup one; it only controls
     * the progress and up-to-date toasts, and the update dialog is shown either way.
     */
    public void checkUpdate(final boolean isShowToast) {
        Api api = new Api(MainActivityContainer.this, new OnNetRequst() {

            @Override
            public void onStart() {
                super.onStart();
                if (isShowToast)
                    showShortToast("检查更新中..");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("版本：" + t);
                VersionBean response = JSONUtils.fromJson(t, VersionBean.class);
                // A response counts as an update only when it parses and carries a version_name;
                // anything else is treated as already current.
                if (response != null && response.version_name != null)
                    showUpdateDialog(response);
                else {
                    if (isShowToast)
                        showShortToast("当前已是最新版本！");
                }
            }

            @Override
            public void onResultError(BaseBeanV2 bean) {
                if (isShowToast)
                    showShortToast("当前已是最新版本！");
                super.onResultError(bean);
            }

        });
        // The installed versionCode is sent as a string; if the package lookup fails this is "-1".
        api.getLatestVersion(getAppCode() + "");
    }

    /**
     * 显示是否更新对话框
     */
    public void showUpdateDialog(final VersionBean bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityContainer.this)
                .setTitle("有新的版本,是否更新?");
        // The release note line is added only when non-empty, so an empty note leaves a title-only
        // dialog.
        if (!TextUtils.isEmpty(bean.release_note))
            builder.setMessage("更新说明:" + bean.release_note);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                FinalHttp fh = new FinalHttp();
                // Appending the current time in milliseconds gives each download a distinct file
                // name in the cache directory, so repeated attempts do not overwrite one another.
                final String tempAPKPath = mainApp.getCachePath() + File.separator + "temp_11_" + System.currentTimeMillis() + ".apk";
                fh.download(bean.url, tempAPKPath,
                        new AjaxCallBack<File>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                showShortToast("开始下载");
                                // Creating the notification in onStart makes manager and notif
                                // exist before onLoading starts updating them.
                                initDownloadNotification(new File(tempAPKPath));
                            }

                            @Override
                            public void onLoading(long count, long current) {
                                super.onLoading(count, current);
                                LogUtils.i(count + "  " + current);
                                // Progress is current/count computed in float, scaled by 100 and
                                // truncated, e.g. 3,500,000 of 10,000,000 bytes gives 35.
                                notifyDownloadNotification((int) (((float) current / (float) count) * 100));
                            }

                            @Override
                            public void onSuccess(File t) {
                                super.onSuccess(t);
                                // Install is attempted only when the downloaded file exists;
                                // otherwise the progress notification stays up.
                                if (t.exists()) {
                                    notifyDownloadSuccessed();
                                    showShortToast("下载成功");
                                    startInstallApk(t);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                                  String strMsg) {
                                showShortToast("下载失败，请重试");
                            }

                        });

            }

        });
        builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        // Any exception from creating or showing the dialog, such as when the activity window is
        // no longer valid, is logged and swallowed.
        try {
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startInstallApk(File apkfile) {
        // A package that fails the signer check is deleted and never handed to the installer.
        if (!hasSameSignerAsApp(apkfile)) {
            apkfile.delete();
            showShortToast("安装包校验失败，请重试");
            return;
        }
        Intent install = new Intent();
        // ACTION_VIEW on the file URI with the package-archive MIME type, launched in a new task,
        // hands the APK to the system package installer.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(android.content.Intent.ACTION_VIEW);

        install.setDataAndType(Uri.fromFile(apkfile),
                "application/vnd.android.package-archive");
        startActivity(install);
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and its
     * signature set equals the installed app's; comparing HashSets ignores order and duplicates,
     * and missing or empty arrays or any exception yield false.
     */
    private boolean hasSameSignerAsApp(File apkFile) {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName))
                return false;
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] a = archive.signatures;
            Signature[] b = installed.signatures;
            if (a == null || b == null || a.length == 0 || b.length == 0)
                return false;
            return new HashSet<>(Arrays.asList(a)).equals(new HashSet<>(Arrays.asList(b)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads this package's versionCode; -1 is returned when the lookup throws
     * NameNotFoundException.
     */
    public int getAppCode() {
        PackageManager manager;
        PackageInfo info = null;
        manager = getPackageManager();
        int appCode = -1;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            appCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appCode;
    }

    public void initDownloadNotification(File apkFile) {
        Intent install = new Intent();
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(android.content.Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        // Tapping the progress notification fires the install intent for the target file path.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, install, 0);

        //消息通知栏
        //定义NotificationManager
        String ns = Context.NOTIFICATION_SERVICE;
        manager = (NotificationManager) getSystemService(ns);

        //定义Notification
        notif = new Notification();
        notif.icon = R.drawable.app_logo_round_;
        notif.tickerText = "开始下载牛大侠";
        // The custom layout's text and progress bar are filled in later by
        // notifyDownloadNotification.
        notif.contentView = new RemoteViews(getPackageName(), R.layout.notification_download_view);
        notif.contentIntent = pIntent;
        // Every download notification uses id 0, so a new download replaces an earlier one and
        // notifyDownloadSuccessed removes it.
        manager.notify(0, notif);
    }

    public void notifyDownloadNotification(int percent) {
        // Mutates the shared RemoteViews and reposts under id 0 so the existing notification
        // updates in place; the bar's maximum of 100 matches the percent computed in onLoading.
        notif.contentView.setTextViewText(R.id.content_view_text1, "已下载 " + percent + "%");
        notif.contentView.setProgressBar(R.id.content_view_progress, 100, percent, false);
        manager.notify(0, notif);
    }

    public void notifyDownloadSuccessed() {
        manager.cancel(0);
    }

    private void initFragments() {
        orderFragment = new MyOrderRootFragment();
        userInfoFragment = new MineInfoFragment();
        mainFragment = new MainFragmentNew();
        // Clearing rather than replacing the list keeps the same list object the adapter reads if
        // this runs again.
        if (allFragments == null)
            allFragments = new ArrayList<>();
        else
            allFragments.clear();

        allFragments.add(mainFragment);
        allFragments.add(orderFragment);
        allFragments.add(userInfoFragment);

    }

    private void initViewPager() {
        mPager = (CustomViewPager) findViewById(R.id.main_viewpager);
        // A limit of 3 exceeds the two other pages of this three-page pager, so every fragment
        // stays alive once created.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mAdapter);
        // Swiping is disabled; page changes come only from the bottom navigation view wired up
        // below.
        mPager.setIsCanScroll(false);
        // The pager's own state is not saved and restored with the activity.
        mPager.setSaveEnabled(false);
        navBottomView = (NavBottomView) findViewById(R.id.main_nav_view);
        navBottomView.setViewPager(mPager);
    }

    /**
     * Serves the prebuilt fragments from allFragments instead of creating new ones per position.
     */
    private FragmentStatePagerAdapter mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {


        @Override
        public Fragment getItem(int position) {
            return allFragments.get(position);
        }

        @Override
        public int getCount() {
            return allFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {

            return super.getItemPosition(object);
        }

    };


    @Override
    public void onResume() {
        super.onResume();
        // The message listener service is started on every resume; repeated startService calls
        // reach the same running service.
        Intent mIntent = new Intent(this, MessageListenerService.class);
        startService(mIntent);
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        if (instance == this)
            instance = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);


    }
}
