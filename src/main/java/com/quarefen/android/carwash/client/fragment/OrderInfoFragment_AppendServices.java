/*
 * Shows one car-wash order and lets the customer act on it. Each onResume fetches the order by id,
 * stores it in bean and calls bindData, which runs ensureStatus to set the step icons and action
 * panels from the numeric status, then loads cleaner details and wash photos asynchronously. Push
 * broadcasts and the cancel, confirm and dissatisfy requests write a new status into bean and call
 * bindData again. bean is the shared state every handler reads; orderId is used only when the
 * fragment was restored without one.
 */
package com.quarefen.android.carwash.client.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.ServiceFilterChooseActivity;
import com.quarefen.android.carwash.client.activity.ShareLinkActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.CleanerBean;
import com.quarefen.android.carwash.client.bean.CleanerDetailResponse;
import com.quarefen.android.carwash.client.bean.EvaluationBean;
import com.quarefen.android.carwash.client.bean.EvaluationResponseBean;
import com.quarefen.android.carwash.client.bean.MyOrderResponse;
import com.quarefen.android.carwash.client.bean.OrderInfoBean;
import com.quarefen.android.carwash.client.bean.OrderInfoResponse;
import com.quarefen.android.carwash.client.bean.ShareLinkResponse;
import com.quarefen.android.carwash.client.bean.WashPhotoBean;
import com.quarefen.android.carwash.client.bean.WashPhotoResponse;
import com.quarefen.android.carwash.client.bean.pushResponse.PushOrderAcceptedResponse;
import com.quarefen.android.carwash.client.bean.pushResponse.PushStartWashResponse;
import com.quarefen.android.carwash.client.bean.pushResponse.PushWashCompletedResponse;
import com.quarefen.android.carwash.client.constant.Constant;
import com.quarefen.android.carwash.client.utils.BitmapUtil;
import com.quarefen.android.carwash.client.utils.FormatPriceUtil;
import com.quarefen.android.carwash.client.widget.MyEvaluationDialog;
import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.common.widget.CircleImageView;
import com.quarefen.android.common.widget.ScrollForeverTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Needs bean set, either through the constructor or by the fetch in onResume, before any click
 * handler or broadcast runs, because they all dereference it.
 */
public class OrderInfoFragment_AppendServices extends FragmentBase {

	/**
	 * The four progress icons; ensureStatus switches each between an orange drawable for a reached
	 * step and a gray one.
	 */
	@ViewInject(R.id.step_1_img)
	ImageView 		   step1Img;
	@ViewInject(R.id.step_2_img)
	ImageView   	   step2Img;
	@ViewInject(R.id.step_3_img)
	ImageView    	   step3Img;
	@ViewInject(R.id.step_4_img)
	ImageView	 	   step4Img;
	
	/**
	 * Label under step one; every status case in ensureStatus rewrites it except the default case,
	 * which leaves the previous text.
	 */
	@ViewInject(R.id.step_1_status_text)
	TextView		   step1Text;
	
	@ViewInject(R.id.order_call_tips)
	ImageView          ivCallTips;
	
	/**
	 * Tip banner that showTips slides in for status 1 and onCloseTipsClick slides out.
	 */
	@ViewInject(R.id.order_ll_tips)
	LinearLayout       llTips;
	@ViewInject(R.id.order_service)
	private ScrollForeverTextView 		tvOrderService;//订单服务
	
	@ViewInject(R.id.order_no)
	private TextView 	tvOrderNO; 	   	//订单编号
	@ViewInject(R.id.order_info_btn_cancel)
	Button		       btnCancel;		//取消订单
	
	
	@ViewInject(R.id.order_reservetime)
	private TextView 	tvReserveTime;  //预约时间
	@ViewInject(R.id.order_type)
	private TextView 	tvOrderType; 	//车型

	@ViewInject(R.id.order_my_loc)
	private ScrollForeverTextView 		tvOrderMyLoc;	//我的位置

	@ViewInject(R.id.order_my_car_no)
	private TextView    tvCarNo;
	@ViewInject(R.id.order_comment)
	private TextView 	tvOrderComment; //备注

	@ViewInject(R.id.order_cleaner_work_num)
	private TextView 	tvCleanerWorkNum;//美车师工号

	@ViewInject(R.id.order_cleaner_name)
	private ScrollForeverTextView tvCleanerName; 	//美车师名字

	@ViewInject(R.id.order_ratingbar)
	private RatingBar ratingBar;//评价
	@ViewInject(R.id.order_cleaner_info_rootlayout)
	private RelativeLayout cleanerRootLayout;
	
	/**
	 * Holds the satisfied and dissatisfied buttons; ensureStatus shows it only for statuses 4 and
	 * 8.
	 */
	@ViewInject(R.id.order_pay_confirm_unconfirm_root)
	LinearLayout confirmRootLayout;
	@ViewInject(R.id.order_pay_confirm_button)//确认按钮
	Button btnOrderConfirmPay;
	
	/**
	 * Payment tip that ensureStatus shows only for status 4.
	 */
	@ViewInject(R.id.ll_confirmpay_tip_root)
	private LinearLayout llConfirmPayTip;  
	@ViewInject(R.id.order_pay_unconfirm_button)//不满意
	Button btnNotAgree;

	@ViewInject(R.id.order_info_take_photo2)		//洗车后
	private ImageView ivTakePhotoAfter;
	@ViewInject(R.id.order_info_take_photo1)		//洗车前
	private ImageView ivTakePhotoPre;

	/**
	 * Row of before and after wash thumbnails, shown for statuses 4, 5 and 8 and hidden again if
	 * the photo request fails.
	 */
	@ViewInject(R.id.order_info_take_photo_ll)		//洗车前后
	private LinearLayout llTakePhoto;
	
	/**
	 * Area that shows the customer's evaluation text, filled by bindData or by a successful
	 * evaluation submit.
	 */
	@ViewInject(R.id.ll_my_evlaution_root)
	private LinearLayout llMyEvlaution;
	
	@ViewInject(R.id.order_my_evaluation)
	private TextView tvOrderMyEvaluation;
	
	@ViewInject(R.id.order_cleaner_avater)
	private  CircleImageView cleaner_avater;

	/**
	 * Built on the first call to addOrderEvaluation and reused afterwards, so its submit listener
	 * is attached once.
	 */
	MyEvaluationDialog evaluationDialog;

	/**
	 * Current order. getOrderDetail replaces it as a whole; push handlers and action callbacks
	 * change only its status field.
	 */
	private OrderInfoBean bean; 

	@ViewInject(R.id.order_share_root)
	LinearLayout shareRootLayout; 
	
	@ViewInject(R.id.order_share_button)
	Button btnOrderShare;
	
	
	/**
	 * Add-service entry, visible for statuses 1 to 4.
	 */
	@ViewInject(R.id.tv_order_appendservice)
	TextView mAppendServiceTV; 
	
	/**
	 * Last action menu built by showActionMenu; onCallClick dismisses it before opening the
	 * hotline dialog.
	 */
	Dialog dialog;

	View fragView;
	
	/**
	 * File names returned by the photo request. They are appended to the local cache directory and
	 * to the image host; an empty value means no photo yet, so a tap does nothing.
	 */
	private String prePhotoUrl = "";		//洗车前url
	private String afterPhotoUrl = "";		//洗车后url
	
	/**
	 * Bundle key under which only the order id is saved across recreation.
	 */
	private static final String KEY_ORDER_ID = "order_id";
	/**
	 * Filled only from saved state when no bean was passed in, and used in place of bean.id until
	 * the first fetch succeeds.
	 */
	private String orderId;
	
	/**
	 * Avatar loading and failure placeholders for the cleaner image; onCreateView sets both
	 * drawables.
	 */
	BitmapDisplayConfig bdc = new BitmapDisplayConfig();
	
	/**
	 * The passed bean is shown only after onResume refetches it by id, because the fetch replaces
	 * the field.
	 */
	public OrderInfoFragment_AppendServices(OrderInfoBean bean) {
		super();
		this.bean = bean;
	}

	/**
	 * Leaves bean null. onResume then fetches the order whose id onCreateView restored from the
	 * saved state.
	 */
	public OrderInfoFragment_AppendServices() {
		super();
	}

	/**
	 * ViewUtils.inject must run before the listener and receiver setup below, because the
	 * annotated view fields stay null until it fills them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a bean the id can only come from the saved Bundle; on a fresh start with
		// neither, orderId stays null.
		if(bean == null && savedInstanceState != null){
			orderId = savedInstanceState.getString(KEY_ORDER_ID);
		}
		fragView = inflater.inflate(R.layout.fragment_order_info_appendservices_uilikeios, container, false);
		ViewUtils.inject(this, fragView);
		
		bdc.setLoadFailedDrawable(getResources().getDrawable(R.drawable.avatar_green));
		bdc.setLoadingDrawable(getResources().getDrawable(R.drawable.avatar_green));
		
		ivCallTips.setOnClickListener(onCallClick);

		// Registered here rather than in onResume, so push updates also reach the fragment while
		// it is paused; onDestroy unregisters it.
		initBroadcastReceiver();
		
		bindListeners();
		return fragView;
	}

	/**
	 * Views are bound by ViewUtils.inject in onCreateView, so there is nothing to look up here.
	 */
	@Override
	public void findViews() {
	}

	
	/**
	 * Rebuilds and registers the push receiver. The three actions are handled the same way: show a
	 * toast, parse the "info" extra as JSON, copy the status into bean when the ids match, then
	 * call bindData.
	 */
	private void initBroadcastReceiver() {
		// Unregisters a receiver left from an earlier view so that a recreated view does not leave
		// two receivers registered.
		if(mReceiver != null){
			getActivity().unregisterReceiver(mReceiver);
		}
		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// The three branches differ only in toast text and response class; the toast
				// appears before parsing, so it shows even when the JSON does not parse.
				if("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__START_WASH".equals(intent.getAction())){//开始洗车推送
					showShortToast("美车师已经开始洗车啦");
					PushStartWashResponse response = JSONUtils.fromJson(intent.getStringExtra("info"), PushStartWashResponse.class);
					if(response != null){
						OrderInfoBean curBean = response.order;
						if(curBean != null){
							// A push for another order leaves bean.status unchanged, but the
							// bindData below still re-renders the current order.
							if(bean.id.equals(curBean.id))
								bean.status = curBean.status;
						}
						bindData();
					}
					
				}else if("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__WASH_COMPLETED".equals(intent.getAction())){//完成清洗推送
					showShortToast("美车师洗车结束啦");
					PushWashCompletedResponse response = JSONUtils.fromJson(intent.getStringExtra("info"), PushWashCompletedResponse.class);
					if(response != null){
						OrderInfoBean curBean = response.order;
						if(curBean != null){
							if(bean.id.equals(curBean.id))
								bean.status = curBean.status;
						}
						bindData();
					}
				} else if("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__ORDER_ACCEPTED".equals(intent.getAction())){//接受预约
					showShortToast("美车师已经接受订单啦");
					PushOrderAcceptedResponse response = JSONUtils.fromJson(intent.getStringExtra("info"), PushOrderAcceptedResponse.class);
					if(response != null){
						OrderInfoBean curBean = response.order;
						if(curBean != null){
							if(bean.id.equals(curBean.id))
								bean.status = curBean.status;
						}
						bindData();
					}
				}
			}
		};
		// The filter lists exactly the three actions tested in onReceive.
		mFilter=new IntentFilter();
		mFilter.addAction("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__START_WASH");
		mFilter.addAction("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__WASH_COMPLETED");
		mFilter.addAction("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__ORDER_ACCEPTED");
		getActivity().registerReceiver(mReceiver, mFilter);
	}
	
	/**
	 * Opens the service picker with this order's id under "orderid"; when that screen closes,
	 * onResume refetches the order, so added services appear.
	 */
	@OnClick(R.id.order_info_append_services)
	public void onAppendServiceClick(View v){
		MobclickAgent.onEvent(getActivity(), "Modify_Order_Add_Service");
		Intent mIntent = new Intent(getActivity(), ServiceFilterChooseActivity.class);
		mIntent.putExtra("orderid", bean.id);
		startActivity(mIntent);
	}
	
	@OnClick(R.id.order_close_tips)
	public void onCloseTipsClick(View v){
		// Slides the banner from its own position up by one full height (Y from 0 to -1 of its
		// size) over 1000 ms.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(1000);
		llTips.setAnimation(mHiddenAction);
		// Setting GONE right after setAnimation hides the banner; the animation only affects how
		// it leaves.
		llTips.setVisibility(View.GONE);
	}
	
	
	/**
	 * onDestroy uses a non-null mFilter as the sign that initBroadcastReceiver registered
	 * mReceiver.
	 */
	IntentFilter mFilter;
	BroadcastReceiver mReceiver;
	
	/**
	 * Unregistering here pairs with the registration in initBroadcastReceiver; the activity check
	 * skips it once the fragment is detached.
	 */
	@Override
	public void onDestroy() {
		if(getActivity() != null && mFilter != null){
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Mirror of onCloseTipsClick: the banner enters from one height above its place (Y from -1 to
	 * 0) over 700 ms.
	 */
	private void showTips() {
		TranslateAnimation mShowAction =new TranslateAnimation( 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(700);
		llTips.startAnimation(mShowAction);
		llTips.setVisibility(View.VISIBLE);
	}

	
	/**
	 * 确定订单状态  各种图片显示状态
	 */
	public void ensureStatus(String orderStatus) {
		// Status 1 is the fallback: Integer.valueOf throws NumberFormatException for null or
		// non-numeric text, so such a status renders as a new order.
		int status = 1;
		try {
				status = Integer.valueOf(orderStatus);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Each case sets every panel again so nothing from a previous status stays visible. The
		// cancel button shows for 1 and 2, sharing only for 5, and photos for 4, 5 and 8, each of
		// which also calls bindPhoto.
		switch (status) {
		// Only status 1 slides in the tip banner.
		case 1://新订单---等待接单
			step1Img.setImageResource(R.drawable.step1_orange);
			step2Img.setImageResource(R.drawable.step2_gray);
			step3Img.setImageResource(R.drawable.step3_gray);
			step4Img.setImageResource(R.drawable.step4_gray);
			showTips();
			llConfirmPayTip.setVisibility(View.GONE);
			confirmRootLayout.setVisibility(View.GONE);
			step1Text.setText("等待接单");
			mAppendServiceTV.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.VISIBLE);
			shareRootLayout.setVisibility(View.GONE);
			llTakePhoto.setVisibility(View.GONE);//不显示 洗前洗后照片
			break;
		case 2://接单成功---等待服务
			step1Img.setImageResource(R.drawable.step1_orange);
			step2Img.setImageResource(R.drawable.step2_gray);
			step3Img.setImageResource(R.drawable.step3_gray);
			step4Img.setImageResource(R.drawable.step4_gray);
			llConfirmPayTip.setVisibility(View.GONE);
			confirmRootLayout.setVisibility(View.GONE);
			step1Text.setText("接单成功");
			btnCancel.setVisibility(View.VISIBLE);
			mAppendServiceTV.setVisibility(View.VISIBLE);
			shareRootLayout.setVisibility(View.GONE);
			llTakePhoto.setVisibility(View.GONE);//不显示 洗前洗后照片
			break;
		case 3://开始服务
			step1Img.setImageResource(R.drawable.step1_orange);
			step2Img.setImageResource(R.drawable.step2_orange);
			step3Img.setImageResource(R.drawable.step3_gray);
			step4Img.setImageResource(R.drawable.step4_gray);
			llConfirmPayTip.setVisibility(View.GONE);
			confirmRootLayout.setVisibility(View.GONE);
			step1Text.setText("接单成功");
			btnCancel.setVisibility(View.GONE);
			mAppendServiceTV.setVisibility(View.VISIBLE);
			shareRootLayout.setVisibility(View.GONE);
			llTakePhoto.setVisibility(View.GONE);//不显示 洗前洗后照片
			break;
		// Wash finished: three steps orange, and the pay tip and confirm buttons appear so the
		// customer can accept or reject the work.
		case 4://完成服务
			 
			step1Img.setImageResource(R.drawable.step1_orange);
			step2Img.setImageResource(R.drawable.step2_orange);
			step3Img.setImageResource(R.drawable.step3_orange);
			step4Img.setImageResource(R.drawable.step4_gray);
			llConfirmPayTip.setVisibility(View.VISIBLE);
			confirmRootLayout.setVisibility(View.VISIBLE);
			step1Text.setText("接单成功");
			btnCancel.setVisibility(View.GONE);
			mAppendServiceTV.setVisibility(View.VISIBLE);
			shareRootLayout.setVisibility(View.GONE);
			llTakePhoto.setVisibility(View.VISIBLE);//	显示 洗前洗后照片
			bindPhoto();
			break;
		// Confirmed: all four steps orange, add-service hidden and sharing offered.
		case 5://用户确认订单
			LogUtils.i("进确认状态");
			step1Img.setImageResource(R.drawable.step1_orange);
			step2Img.setImageResource(R.drawable.step2_orange);
			step3Img.setImageResource(R.drawable.step3_orange);
			step4Img.setImageResource(R.drawable.step4_orange);
			llConfirmPayTip.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			confirmRootLayout.setVisibility(View.GONE);
			LogUtils.i("出确认状态");
			step1Text.setText("接单成功");
			mAppendServiceTV.setVisibility(View.GONE);
			shareRootLayout.setVisibility(View.VISIBLE);

			llTakePhoto.setVisibility(View.VISIBLE);//显示 洗前洗后照片
			bindPhoto();
			break;
		case 6://取消订单
			step1Img.setImageResource(R.drawable.step1_gray);
			step2Img.setImageResource(R.drawable.step2_gray);
			step3Img.setImageResource(R.drawable.step3_gray);
			step4Img.setImageResource(R.drawable.step4_gray);
			llConfirmPayTip.setVisibility(View.GONE);
			confirmRootLayout.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			step1Text.setText("订单取消");
			mAppendServiceTV.setVisibility(View.GONE);
			shareRootLayout.setVisibility(View.GONE);
			llTakePhoto.setVisibility(View.GONE);//不显示 洗前洗后照片
			break;
		case 7://订单过期
			step1Img.setImageResource(R.drawable.step1_gray);
			step2Img.setImageResource(R.drawable.step2_gray);
			step3Img.setImageResource(R.drawable.step3_gray);
			step4Img.setImageResource(R.drawable.step4_gray);
			llConfirmPayTip.setVisibility(View.GONE);
			confirmRootLayout.setVisibility(View.GONE);
			step1Text.setText("订单过期");
			btnCancel.setVisibility(View.GONE);
			mAppendServiceTV.setVisibility(View.GONE);
			shareRootLayout.setVisibility(View.GONE);
			llTakePhoto.setVisibility(View.GONE);//不显示 洗前洗后照片
			break;
		// Dissatisfied: same icons as status 4, and the confirm buttons stay visible, but without
		// the pay tip.
		case 8://用户不满意订单
			step1Img.setImageResource(R.drawable.step1_orange);
			step2Img.setImageResource(R.drawable.step2_orange);
			step3Img.setImageResource(R.drawable.step3_orange);
			step4Img.setImageResource(R.drawable.step4_gray);
			llConfirmPayTip.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			confirmRootLayout.setVisibility(View.VISIBLE);
			step1Text.setText("接单成功");
			mAppendServiceTV.setVisibility(View.GONE);
			shareRootLayout.setVisibility(View.GONE);
			llTakePhoto.setVisibility(View.VISIBLE);//显示 洗前洗后照片
			bindPhoto();
			break;
		// Unknown numbers hide every action; step1Text is not reset here.
		default:
			step1Img.setImageResource(R.drawable.step1_gray);
			step2Img.setImageResource(R.drawable.step2_gray);
			step3Img.setImageResource(R.drawable.step3_gray);
			step4Img.setImageResource(R.drawable.step4_gray);
			llConfirmPayTip.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			confirmRootLayout.setVisibility(View.GONE);
			mAppendServiceTV.setVisibility(View.GONE);
			shareRootLayout.setVisibility(View.GONE);
			llTakePhoto.setVisibility(View.GONE);//不显示 洗前洗后照片
			break;
		}
	}

	@OnClick(R.id.back)
	public void onBackClick(View v) {
		finish();
	}
	
	/**
	 * Shared by the tip icon and the action menu. It dismisses the menu first so the two dialogs
	 * do not stack, and ACTION_DIAL only fills in the number on the dialer screen.
	 */
	private OnClickListener onCallClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(dialog != null)
				dialog.dismiss();
			showAlertDialog("欢迎致电示例洗车客服热线4000000000，示例洗车将竭诚为您服务！","拨号", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000-000-000"));
					startActivity(intent);
					MobclickAgent.onEvent(getActivity(), "Modify_Order_Call_Service");
				}
			}, "取消", new DialogInterface.OnClickListener() {				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
	};
	 

	
	/**
	 * Builds the order menu and places it near the top centre of the screen. The cancel row and
	 * the computed height both depend on whether the status is 1 or 2.
	 */
	public void showActionMenu(View targetView){
		LogUtils.i("触发弹出dialog");
		dialog = new Dialog(getActivity(), R.style.order_actionmenu_dialog);
		View localView = getActivity().getLayoutInflater().inflate(R.layout.popup_order_actionmenu, null);
		 TextView tvCall = (TextView)localView.findViewById(R.id.order_info_status_call); 
		TextView tvCancel = (TextView)localView.findViewById(R.id.order_info_status_cancel_order);
		LinearLayout ll_cancel = (LinearLayout)localView.findViewById(R.id.ll_cancel_order);
		//状态 1、2 时可以取消订单
		if("1".equals(bean.status) || "2".equals(bean.status)){
			// Cancelling is offered only for status 1 or 2, the same rule that sets btnCancel's
			// visibility in ensureStatus.
			ll_cancel.setVisibility(View.VISIBLE);
			LogUtils.i("View.VISIBLE");
		}else{
			ll_cancel.setVisibility(View.GONE);
			LogUtils.i("View.GONE");
		}
		tvCall.setOnClickListener(onCallClick);
		tvCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showCancelAlertDialog();
			}
		});
		
		Window localWindow = dialog.getWindow();
		WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
		DisplayMetrics displaysMetrics = new DisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		int widthPixels = displaysMetrics.widthPixels;
        int heightPixels = displaysMetrics.heightPixels;
        
        int dialogWidth = dipToPX(getActivity(), 120);
        // Overwritten by the branch below; the 3 extra pixels leave room for the divider between
        // rows.
        int dialogHeight = dipToPX(getActivity(), 45) * 2 + 3;//两行菜单的高度
        if("1".equals(bean.status) || "2".equals(bean.status)){
        	dialogHeight = dipToPX(getActivity(), 45) * 2 + 3;//两行菜单的高度
    	}else{
    		dialogHeight = dipToPX(getActivity(), 45) * 1+ 3;//一行菜单的高度
    	}
        
        // Assumed height of the title bar; the menu's vertical position is measured below it.
        int titleHeight = dipToPX(getActivity(), 48);
        
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
        // The top of the visible frame equals the status bar height.
        int statusBarHeight = frame.top;  

        // Example at density 3 on a 1080 px wide screen: dialogWidth is 360, so x = 540 - 180 =
        // 360.
        localLayoutParams.x = widthPixels/2 - dialogWidth/2;// 新位置X坐标  
   		// Example at density 3, with a 1920 px screen, a 72 px status bar and two rows:
   		// dialogHeight = 273 and titleHeight = 144, so y = -(924 - 136 - 144) = -644.
   		localLayoutParams.y = -((heightPixels-statusBarHeight)/2 - dialogHeight/2 - titleHeight);// 新位置Y坐标 
   		localWindow.setAttributes(localLayoutParams);
		dialog.setCanceledOnTouchOutside(true);
		localWindow.setWindowAnimations(R.style.dialog_anin_style);
		dialog.setContentView(localView);
		dialog.show();
		LogUtils.i("触发弹出dialog show");
		 
	}
	
	public void showCancelAlertDialog(){
		// Falls back to 1 on a bad status, which selects the message that says the voucher stays
		// valid.
		int status = 1;
		try {
				status = Integer.valueOf(bean.status);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String msg = "1.取消订单后，订单将失效，不产生任何支出费用；\n2.若使用代金券下单，取消订单后的代金券将失效。";
		// Only a status 1 order is told that its voucher remains usable; every other status gets
		// the message saying it is void.
		if(status == 1){
			msg = "1.取消订单后，订单将失效，不产生任何支出费用；\n2.若使用代金券下单，取消订单后的代金券仍将有效。";
		}
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
		.setTitle("友情提示")
		.setMessage(msg)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int which) {
				// The request is sent only when the positive button is clicked; the callbacks
				// dismiss the captured dialog and report the outcome as a toast.
				Api api = new Api(getActivity(), new AjaxCallBack<String>() {
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtils.i("取消订单---->" + t);
						if (dialog != null) {
							dialog.dismiss();
						}
						OrderInfoResponse response = JSONUtils.fromJson(t, OrderInfoResponse.class);
						// On "OK" the server's status replaces bean.status and bindData redraws; a
						// missing order in the response leaves the screen and bean unchanged.
						if ("OK".equals(response.status)) {
							OrderInfoBean curBean = response.order;
							if(curBean != null){
								bean.status = curBean.status;
								LogUtils.i("订单取消-转bean->" + String.valueOf(bean));
								bindData();
								showShortToast("订单取消成功");
								MobclickAgent.onEvent(getActivity(), "Modify_Order_Cancel");
							}
						} else {
							showShortToast("订单取消失败");
						}
					}
		
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (dialog != null) {
							dialog.dismiss();
						}
						showShortToast("订单取消超时");
					}
				});
				api.cancelOrder(mainApp.getUID(), bean.id);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
		}
	}).create();
		dialog.show();
	}
	
	
	/**
	 * Same cancel request as showCancelAlertDialog, but shown with a custom layout, with no
	 * status-dependent message and no analytics event.
	 */
	public void showCancelDialog(){
		final Dialog dialog = new Dialog(getActivity(),R.style.MyDialog);
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_cancel_order, null,false);
		Button dismiss = (Button) view.findViewById(R.id.dismiss_btn);
		Button cancel = (Button) view.findViewById(R.id.cancel_order);
		
		dismiss.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes before the request starts, so the dismiss calls in the
				// callbacks repeat on an already closed dialog.
				dialog.dismiss();
				Api api = new Api(getActivity(), new AjaxCallBack<String>() {
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtils.i("取消订单---->" + t);
						if (dialog != null) {
							dialog.dismiss();
						}
						OrderInfoResponse response = JSONUtils.fromJson(t, OrderInfoResponse.class);
						if ("OK".equals(response.status)) {
							OrderInfoBean curBean = response.order;
							if(curBean != null){
								bean.status = curBean.status;
								LogUtils.i("订单取消-转bean->" + String.valueOf(bean));
								bindData();
								showShortToast("订单取消成功");
							}
						} else {
							showShortToast("订单取消失败");
						}
					}
		
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (dialog != null) {
							dialog.dismiss();
						}
						showShortToast("订单取消超时");
					}
				});
				api.cancelOrder(mainApp.getUID(), bean.id);
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * Converts dip to pixels and truncates; for example 45 dip at density 2.0 gives 90.
	 */
	private int dipToPX(Context context, float dip){
		  return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, so the screen shows server state after returning from other
		// screens; orderId covers a restored fragment that has no bean.
		getOrderDetail(bean != null ? bean.id : orderId);
		StatService.onResume(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores only the id; a recreated fragment rebuilds everything from the server in
		// onResume.
		outState.putString(KEY_ORDER_ID, bean != null ? bean.id : orderId);
	}
	/**
	 * Called from onCreateView after injection; both photo listeners read the URL fields at tap
	 * time, so they work once bindPhoto has filled them.
	 */
	@Override
	public void bindListeners() {
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCancelAlertDialog();
			}
		});
		//给洗车后的照片加监听
		ivTakePhotoAfter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//还没有图片则点击无反应.有则下载并显示
				if(afterPhotoUrl != null && !afterPhotoUrl.equals("")){
					// Opens the full-size picture; the thumbnail is cached separately by
					// bindToImageView.
					getImage(afterPhotoUrl);
				}
			}
		});
		//给洗车前的照片加监听
		ivTakePhotoPre.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//还没有图片则点击无反应,有则下载并显示
				if(prePhotoUrl != null && !prePhotoUrl.equals("")){
					getImage(prePhotoUrl);
				}
			}
		});
	}
	
	
	/**
	 * Full-size photos are cached at the wash photo path plus the file name. A cache miss
	 * downloads from the image host with a progress dialog, saves the bitmap, then opens it.
	 */
	private void getImage(final String url){
		if(url != null && !url.equals("")){
			final String path = mainApp.getWashPhotoPath() + url;
			final File file = new File(path);
			if(!file.exists()){
				initProgressDialog("正在加载图片,请稍候");
				// The progress dialog is closed in onComplete whether or not the download
				// succeeded.
				new BitmapUtil.GetHttpBitmapTask(new BitmapUtil.OnGetImageComplete() {
					
					@Override
					public void onComplete(Bitmap bitmap) {
						if(bitmap != null){
							BitmapUtil.saveBitmap(path, bitmap);
							openImageBySys(file);
						}else{
							showShortToast("下载图片失败");
						}
						initCloseProgressDialog();
					}
				}).execute(Constant.GET_QI_NIU_HOST()+url);
			}else{
				// A cached file opens at once, with no network access.
				openImageBySys(file);
			}
		}
	}
	
	private void openImageBySys(File file){				
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "image/*");
		startActivity(intent);
	}
	
	/**
	 * Redraws everything from bean; it needs a non-null bean with a non-null services list and
	 * injected views. Cleaner details load asynchronously and fill in later.
	 */
	@Override
	public void bindData() {
		// Runs first so the status panels update even if filling the text views later fails.
		ensureStatus(bean.status);
		// An empty list shows "未知"; otherwise the HTML from getServiceNames lists the prices.
		List<OrderInfoBean.OrderInfoService> info = bean.getServices();
		if(info.size() != 0){
			tvOrderService.setText(Html.fromHtml(getServiceNames(info)));
		}else{
			tvOrderService.setText("未知");
		}
		
		tvOrderNO.setText(bean.code);
		
		// Car line: plate, then colour, brand and mode, each added only when non-empty, for
		// example "A123 white X1 Sedan".
		StringBuilder sb = new StringBuilder();
		sb.append(bean.car_no + " ");
		if(!TextUtils.isEmpty(bean.color)){
			sb.append(bean.color + " ");
		}
		if(!TextUtils.isEmpty(bean.brand)){
			sb.append(bean.brand + " ");
		}
		if(!TextUtils.isEmpty(bean.mode)){
			sb.append(bean.mode + "");
		}
		tvCarNo.setText(sb.toString());
		tvOrderMyLoc.setText(bean.address);

		// Car type "1" means the five-seat saloon label; any other value, including null, shows
		// the SUV/7-seat label.
		if ("1".equals(bean.car_type)) {
			tvOrderType.setText("5座及以下轿车");
		} else {
			tvOrderType.setText("SUV/7座");
		}
		tvReserveTime.setText(bean.reserve_time);
		tvOrderComment.setText(bean.comment);
		
		// Fetched on every bindData, so each status change also reloads cleaner details.
		bindClenarInfo(bean.cleaner_id);
		
		//已有评价时显示评价内容
		if(!(("5".equals(bean.status) && "0".equals(bean.has_evaluation)) || "0".equals(bean.has_evaluation))){
			// Reached only when has_evaluation is not "0", whatever the status; an empty memo
			// hides the evaluation area, and when it is "0" the area is left as it was.
			String memo = bean.getEvaluation().memo;
			if(TextUtils.isEmpty(memo)){
				llMyEvlaution.setVisibility(View.GONE);
				tvOrderMyEvaluation.setText("");
			}else{
				llMyEvlaution.setVisibility(View.VISIBLE);
				tvOrderMyEvaluation.setText(memo);
			}
		}
	}
	
	/**
	 * Fetches the before and after photo file names for the order and fills both thumbnails; bean
	 * is read when this is called, not when the response arrives.
	 */
	private void bindPhoto(){
		Api api = new Api(getActivity(),new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.i("获取七牛洗车图片地址-->" + t);
				WashPhotoResponse response = JSONUtils.fromJson(t, WashPhotoResponse.class);
				// This endpoint reports success as "1" rather than the "OK" checked by the other
				// requests.
				if("1".equals(response.status)){
					WashPhotoBean photoBean = response.data;
					if(photoBean != null){
						LogUtils.i("获取七牛洗车图片地址-转bean->" + String.valueOf(bean));
						//设置图片
						prePhotoUrl = photoBean.wash_begin;
						bindToImageView(prePhotoUrl, ivTakePhotoPre);
						afterPhotoUrl = photoBean.wash_end;
						bindToImageView(afterPhotoUrl, ivTakePhotoAfter);
					}
				}else{
					// The photo row is hidden on a non-"1" status and on network failure, and
					// ensureStatus shows it again on the next redraw.
					llTakePhoto.setVisibility(View.GONE);
					showShortToast("获取图片地址失败");
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				llTakePhoto.setVisibility(View.GONE);
				showShortToast(strMsg);
			}
			
		});
		api.getWashPhotoUrl(bean.id);
	}
	
	private void bindToImageView(final String fileName, final ImageView iv){
		// Thumbnails are cached under an "s_" prefix so they never clash with the full-size file
		// getImage saves under the bare name.
		final String path = mainApp.getWashPhotoPath() + "s_" + fileName;
		final File file = new File(path);
		if(file.exists()){
			iv.setImageURI(Uri.fromFile(file));
		}else{
			// The query suffix asks the image host for a 92 by 92 version instead of the full
			// photo.
			new BitmapUtil.GetHttpBitmapTask(new BitmapUtil.OnGetImageComplete() {
				
				@Override
				public void onComplete(Bitmap bitmap) {
					if(bitmap != null){
						iv.setImageBitmap(bitmap);
						BitmapUtil.saveBitmap(path, bitmap);
					}else{
						// A disabled view ignores taps, so a thumbnail that failed to load cannot
						// trigger getImage.
						iv.setEnabled(false);
					}
				}
			}).execute(Constant.GET_QI_NIU_HOST()+fileName + "?imageView2/1/w/92/h/92");
		}
		
		
	}
	
	@Override
	public void refreshData() {
		
	}

	/**
	 * Builds HTML for the service text. Example: one service "Wash" at 30, amount "50",
	 * final_amount "40" and a coupon gives "Wash(30元)<br>总价:\n50元 <br>优惠:\n-10.0元<br>实付:\n"
	 * followed by the orange "40.0元".
	 */
	public String getServiceNames(List<OrderInfoBean.OrderInfoService> curServices) {
		StringBuilder sb = new StringBuilder();
		for(int i = 0 ; i < curServices.size(); i++){
			sb.append(curServices.get(i).service_name + "(" + curServices.get(i).amount + "元)" + "<br>");
		}
		Double allPrice ;
		// final_amount is the price actually charged; when it is empty the list price amount is
		// used, so the discount comes out as 0.
		if(bean.final_amount != null && !bean.final_amount.equals("")){
			allPrice = Double.valueOf(bean.final_amount);
		}else{
			allPrice = Double.valueOf(bean.amount);
		}
		// Only orders with a coupon get the total, discount and paid breakdown; others show one
		// orange total line.
		if(bean.coupon_serial_no != null && !bean.coupon_serial_no.equals("")){
			sb.append("总价:\n" + bean.amount + "元 " +
					"<br>优惠:\n-" + (float)(Double.parseDouble(bean.amount) - allPrice) + "元" +
					"<br>实付:\n<font color='#FF870F'>" + allPrice + "元</font>" );
		}else{
			sb.append("<font color='#FF870F'>总价:" + allPrice + "元</font>");
		}
		return sb.toString();
	}
	
	/**
	 * Loads cleaner details by id. Inside onSuccess the local bean is the CleanerBean, which hides
	 * the order field.
	 */
	private void bindClenarInfo(String clean_id) {
		Api api = new Api(getActivity(), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.i("获取洗车工信息返回--->"+t);
				CleanerDetailResponse response = JSONUtils.fromJson(t,CleanerDetailResponse.class);
				if("OK".equals(response.status)){
					final CleanerBean bean = response.user;
					if(bean != null){
						mBitmapUtils.display(cleaner_avater, bean.avatar, bdc);
						tvCleanerName.setText(bean.name);
						tvCleanerWorkNum.setText("工号:"+bean.work_id);
						// Rating text that does not parse as a float is skipped, and the bar keeps
						// its previous value.
						if(!TextUtils.isEmpty(bean.level)){
							try{
								ratingBar.setRating(Float.parseFloat(bean.level));
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						
						// Once details arrive, tapping the cleaner area opens the dialer with the
						// cleaner's mobile number.
						cleanerRootLayout.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent call = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + bean.mobile));
								startActivity(call);
								MobclickAgent.onEvent(getActivity(), "Modify_Order_Call_Cleanner");
							}
						});
					}
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.i("获取洗车工信息失败返回--->"+t);
			}
		});
		api.getUserDetail_V2(clean_id);
	}
	
	
	@OnClick(R.id.order_pay_confirm_button)
	public void onConfirmOrder(View v){
		LogUtils.i("订单确认 按下");
		confirmOrderByBalanceDialog();
		LogUtils.i("订单确认 弹完");
		// Both events are logged on the tap itself, even if the customer then cancels the payment
		// dialog.
		MobclickAgent.onEvent(getActivity(), "Finish_Order_CheckPay");
		MobclickAgent.onEvent(getActivity(), "Finish_Order_Praise");
	}
	
	/**
	 * Asks for payment confirmation before confirmAction runs; the title says voucher when the
	 * order has a coupon serial, balance otherwise.
	 */
	private void confirmOrderByBalanceDialog() {
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_pay_type_only_balance_orangestyle, null);
		LogUtils.i("订单确认 1111");
		TextView titleTip =(TextView)view.findViewById(R.id.pay_type_title_tip);
		if(TextUtils.isEmpty(bean.coupon_serial_no)){
			titleTip.setText("使用余额支付");
		}else{
			titleTip.setText("使用洗车券支付");
		}
		TextView curBalance = (TextView)view.findViewById(R.id.now_balance);
		
		// If the balance cannot be formatted, the error is printed and the label keeps its layout
		// text.
		try {
			curBalance.setText("当前余额" + FormatPriceUtil.formatBalance(mainApp.getBalance())+"元");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LogUtils.i("订单确认 按下 弹对话框");
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
		.setView(view)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int which) {
				confirmOrderAction();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
		}
	}).create();
		dialog.show();
	}

	/**
	 * Marks the order satisfactory. On "OK" with an order in the response, the status is copied
	 * and the screen redrawn before ensureAfterComfirmOrderStatus decides whether to ask for an
	 * evaluation.
	 */
	public void confirmOrderAction() {
		Api api = new Api(getActivity(), new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.i("满意洗车-->" + t);
				OrderInfoResponse response = JSONUtils.fromJson(t, OrderInfoResponse.class);
				if ("OK".equals(response.status)) {
					OrderInfoBean curBean = response.order;
					if(curBean != null){
						bean.status = curBean.status;
						LogUtils.i("满意洗车-转bean->" + String.valueOf(bean));
						bindData();
						ensureAfterComfirmOrderStatus();
					}
				} else {
					// Both branches show the same toast, so the code "193007" gets no separate
					// message.
					if("193007".equals(response.status)){
						showShortToast("确认订单请求失败");
					}else{
						showShortToast("确认订单请求失败");
					}
						
				} 
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showShortToast("确认订单请求超时");
			}
		});
		api.satifyOrder(mainApp.getUID(), bean.id);
	}
	
	
	 
	/**
	 * 增加评价提示框
	 */
	public void ensureAfterComfirmOrderStatus(){
		// Only a status of 5 after confirming opens the evaluation dialog; any other status
		// returned by the server skips it.
		if("5".equals(bean.status)){//order status =5的时候，addOrderEvaluation()
			addOrderEvaluation();//show evaluation
		}
	}
	

	/**
	 * 不满意订单
	 * @param v
	 */
	@OnClick(R.id.order_pay_unconfirm_button)  
	public void onUnConfirmOrder(View v) {
		// Sends the dissatisfied request as soon as the button is tapped, with no confirmation
		// step.
		Api api = new Api(getActivity(), new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.i("不满意-->" + t);
				OrderInfoResponse response = JSONUtils.fromJson(t, OrderInfoResponse.class);
				if ("OK".equals(response.status)) {
					OrderInfoBean curBean = response.order;
					// The complaint notice appears on any "OK" reply, even when the response
					// carries no order and the screen is not redrawn.
					showUnComfortableOrderAlertDialog();
					if(curBean != null){
						bean.status = curBean.status;
						LogUtils.i("不满意洗车-转bean->" + String.valueOf(bean));
						bindData();
					}
					MobclickAgent.onEvent(getActivity(), "Finish_Order_Complaint");
				}else {
					showShortToast("不满意订单请求失败");
					}  
				}

			 
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showShortToast("不满意订单请求超时");
			}
		});
		api.dissatifyOrder(mainApp.getUID(), bean.id);
	}
	
	/**
	 * Acknowledges the complaint; it only informs and changes no state.
	 */
	public void showUnComfortableOrderAlertDialog(){
		new AlertDialog.Builder(getActivity())
		.setMessage("亲，示例洗车美车师已接收到您的投诉，他将会在第一时间给您回电，服务不周，还请多多谅解。")
		.setPositiveButton("确定", new Dialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
	
	/**
	 * 增加订单评价
	 */
	private void addOrderEvaluation() {
		// The dialog and its submit listener are created once. The listener reads the field bean
		// at submit time, so it uses whatever order is current then.
		if(evaluationDialog == null){
			evaluationDialog = new MyEvaluationDialog(getActivity());
			evaluationDialog.getBtnSumbit().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Api api = new Api(getActivity(), new AjaxCallBack<String>() {
						public void onSuccess(String t) {
							super.onSuccess(t);
							LogUtils.i("订单评价返回----->" + t);
							EvaluationResponseBean response = JSONUtils.fromJson(t, EvaluationResponseBean.class);
							// Here bean is the returned EvaluationBean, which hides the order
							// field; the memo shown comes from the server's reply.
							if ("OK".equals(response.status)) {
								showShortToast("评价提交成功");
								EvaluationBean bean = response.evaluation;
								//在评价层显示数据
								llMyEvlaution.setVisibility(View.VISIBLE);
								tvOrderMyEvaluation.setText(bean.memo);
								//显示结果，然后关闭
								evaluationDialog.dismiss();
							}else {
								showShortToast("评价提交失败");
							}
							// Called in both callbacks so the keyboard opened for the memo closes
							// whatever the outcome; on failure the dialog stays open for another
							// try.
							hideKeyboard();
						}
			
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							showShortToast("评价提交超时");
							hideKeyboard();
						}
					});
					// An empty memo is replaced by a default compliment before sending.
					String memo = evaluationDialog.getEtMemo().getText().toString();
					if(TextUtils.isEmpty(memo)){
						memo = "洗的不错，点个赞!";
					}
					// The three RatingBar values are sent as strings, for example 4.5f becomes
					// "4.5".
					api.addEvaluateOrder(mainApp.getUID(), bean.id, evaluationDialog.getScoreRat().getRating()+"", 
							evaluationDialog.getServiceRat().getRating()+"", 
							evaluationDialog.getQaRat().getRating()+"", memo);
				}
			});
		}
		evaluationDialog.show();
	}
	
	/**
	 * Replaces bean with the server copy and redraws. A non-"OK" reply shows the server message,
	 * or a generic one when the message is empty, and leaves the old bean in place.
	 */
	private void getOrderDetail(final String order_id) {
		Api api = new Api(getActivity(), new AjaxCallBack<String>() {
			public void onStart() {super.onStart();
				};

			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.i("订单详情---->" + t);
				MyOrderResponse response = JSONUtils.fromJson(t, MyOrderResponse.class);
				if ("OK".equals(response.status)) {
					OrderInfoBean curBean = response.order;
					if(curBean != null){
						// The whole object is swapped, so a status written earlier by a push or an
						// action callback is overwritten by the server's value.
						bean = curBean;
						LogUtils.i("获取详情洗车-转bean->"+String.valueOf(bean));
						bindData();
					}
				}else if(TextUtils.isEmpty(response.message)){
					// Generic text used when the server gives no message.
					showShortToast("获取订单详情失败");
				}else{
					showShortToast(response.message);
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showShortToast("获取订单详情超时");
			}

		});
		
		// order_id may be null for a fresh fragment that got neither a bean nor saved state; it is
		// passed on unchanged.
		api.getOrderDetails(mainApp.getUID(), order_id);
	}

	
	/**
	 * Pairs with StatService.onResume so the page's visible time is recorded.
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/******隐藏键盘******/

	 private void hideKeyboard() {  
	        // Hides the keyboard only when soft input is not already set to hidden and some view
	        // has focus; any exception is printed and swallowed.
	        try{  
	            if(getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN 
	                        && getActivity().getCurrentFocus()!=null) {  
	                (  (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) ).hideSoftInputFromWindow( getActivity().getCurrentFocus().getWindowToken() ,   
	                        InputMethodManager.HIDE_NOT_ALWAYS);  
	            }  
	              
	              
	        }  
	        catch(Exception e){  
	            e.printStackTrace();  
	        }  
	    }  
	 
	/**
	 * Sharing starts by fetching a link; ShareLinkActivity opens only if that request succeeds.
	 */
	@OnClick(R.id.order_share_button)
	public void onShareOrderClick(View v){
		getShareLink();
	}
	
	/**
	 * Requests a share link for the current user, not for this order, and opens ShareLinkActivity
	 * with its URL and title.
	 */
	public void getShareLink() {
		Api api = new Api(getActivity(), new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.i("分享链接--->" + t);
				ShareLinkResponse response = JSONUtils.fromJson(t, ShareLinkResponse.class);
				// Unlike the other callbacks, this one also checks for a null parse result before
				// reading status.
				if(response != null && "OK".equals(response.status)){
					Intent mIntent = new Intent(getActivity(), ShareLinkActivity.class);
					mIntent.putExtra("forward_url", response.getAdvert().forward_url);
					mIntent.putExtra("title", response.getAdvert().title);
					startActivity(mIntent);
				}else {
					showShortToast("获取分享链接失败");
				}  
			}
 
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showShortToast("获取分享链接超时");
			}
		});
		api.getShareLink(mainApp.getUID());
	}
	 
}
