/*
 * Shows the full details of one car-wash order and lets the customer act on it: cancel it, confirm
 * it, rate it, or dial the worker or the service line. newInstance puts the order in the fragment
 * arguments. onCreateView injects the views, reads that order back and asks the server for its
 * details. On success the reply replaces bean, bindData fills the views, ensureStatus switches
 * sections on or off by status code, and then the worker profile and wash photos are fetched. The
 * field bean is shared state that several network callbacks overwrite and then re-render from.
 */
package com.quarefen.android.carwash.client.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.CleanerDetailActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.CleanerBean;
import com.quarefen.android.carwash.client.bean.EvaluationResponseBean;
import com.quarefen.android.carwash.client.bean.OrderInfoBean;
import com.quarefen.android.carwash.client.bean.OrderInfoResponse;
import com.quarefen.android.carwash.client.constant.Constant;
import com.quarefen.android.carwash.client.control.DashedLineView;
import com.quarefen.android.carwash.client.control.TitleBarView;
import com.quarefen.android.carwash.client.utils.BitmapUtil;
import com.quarefen.android.carwash.client.utils.DensityUtil;
import com.quarefen.android.carwash.client.utils.FormatPriceUtil;
import com.quarefen.android.common.utils.JSONUtils;
import com.quarefen.android.common.widget.CircleImageView;
import com.quarefen.android.common.widget.ScrollForeverTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Fragment for a single order; FragmentBase supplies mainApp, mBitmapUtils, showShortToast and
 * showAlertDialog, which this class uses.
 */
public class OrderInfoFragment extends FragmentBase {
	
	@ViewInject(R.id.order_cleaner_info_rootlayout)
	private RelativeLayout cleanerRootLayout ;
	@ViewInject(R.id.order_cleaner_avater)
	private CircleImageView cleaner_avater;
	@ViewInject(R.id.order_cleaner_work_num)
	private TextView tvCleanerWorkName;
	@ViewInject(R.id.order_cleaner_count)
	private TextView tvCleanerCount;
	
	@ViewInject(R.id.order_no)
	private TextView tvOrderNO;
	@ViewInject(R.id.order_service)
	private ScrollForeverTextView tvOrderService;
	@ViewInject(R.id.order_my_car_no)
	private TextView tvCarNo;
	@ViewInject(R.id.order_my_loc)
	private ScrollForeverTextView tvOrderMyLoc;
	@ViewInject(R.id.order_reservetime)
	private TextView tvReserveTime;
	
	@ViewInject(R.id.order_ratingbar)
	private RatingBar ratingBar;
	
	@ViewInject(R.id.order_info_confirm_status_pic)
	private ImageView ivConfirmPic;
	
	@ViewInject(R.id.order_info_accpet_grey_line)
	private DashedLineView dViewAccpetLine;
	
	@ViewInject(R.id.order_info_create_time)
	private TextView tvCreateTime;
	@ViewInject(R.id.order_info_confirm_time)
	private TextView tvConfirmTime;
	
	@ViewInject(R.id.order_info_accpet_status_pic)
	private ImageView ivAcceptPic;
	@ViewInject(R.id.order_info_sec_time)
	private TextView tvSecTime;
	@ViewInject(R.id.order_info_accpet_line)
	private View viewAccpetLine;

	@ViewInject(R.id.order_info_confirm_grey_line)
	private DashedLineView dViewConfirmLine;
	@ViewInject(R.id.order_info_confirm_status_tips)
	private TextView tvConfirmTitle;
	
	@ViewInject(R.id.order_info_confirm_line)
	private View viewConfirmLine;

	@ViewInject(R.id.order_info_start_line)
	private View viewStartLine;
	@ViewInject(R.id.order_info_start_grey_line)
	private DashedLineView dViewStartLine;
	@ViewInject(R.id.order_info_end_line)
	private View viewEndLine;
	@ViewInject(R.id.order_info_end_grey_line)
	private DashedLineView dViewEndLine;
	@ViewInject(R.id.order_info_start_pic)
	private ImageView ivStartPic;
	@ViewInject(R.id.order_info_end_pic)
	private ImageView ivEndPic;
	
	@ViewInject(R.id.order_info_start_time)
	private TextView tvStartTime;
	@ViewInject(R.id.order_info_end_time)
	private TextView tvEndTime;
	
	@ViewInject(R.id.order_info_accpet_status_values)
	private TextView tvOrderSecStepValues;
	@ViewInject(R.id.order_info_accpet_status_tips)
	private TextView tvOrderSecStepTips;
	@ViewInject(R.id.order_info_start_title)
	private TextView tvStartTitle;
	@ViewInject(R.id.order_info_end_title)
	private TextView tvEndTitle;
	
	@ViewInject(R.id.contact_memo)
	private TextView tvEvalMemo;
	@ViewInject(R.id.order_evaluation_sumbit)
	private Button btnEvaluationOK;
	@ViewInject(R.id.rt_evaluate_start)
	private RatingBar rbStart;
	@ViewInject(R.id.rt_evaluate_service)
	private RatingBar rbService;
	@ViewInject(R.id.rt_evaluate_qa)
	private RatingBar rbQA;
	@ViewInject(R.id.order_info_eval_time)
	private TextView tvEvalTime;

	/**
	 * Shown only in the finished-wash state (status 4); tapping it confirms the order.
	 */
	@ViewInject(R.id.order_info_confirm)
	private Button btnConfirm;//确认
	@ViewInject(R.id.order_info_btn_cancel)
	private Button btnCancel;//取消订单
	@ViewInject(R.id.order_info_btn_call_custom_services)
	private Button btnCall;//联系客服

	/**
	 * Used to show the cancelled or expired message; statuses 6 and 7 make it visible and
	 * overwrite its texts.
	 */
	@ViewInject(R.id.order_details_order_accpet)
	private LinearLayout llOrderAccpet;//待接单
	@ViewInject(R.id.order_details_order_confirm)
	private LinearLayout llOrderConfirm;//待确认
	@ViewInject(R.id.order_details_order_info)
	private LinearLayout llOrderDetails;//订单详情
	@ViewInject(R.id.order_details_order_evaluation)
	private LinearLayout llOrderEvaluation;//评价
	@ViewInject(R.id.order_details_order_start_wash)
	private LinearLayout llOrderStartWash;//洗车开始
	@ViewInject(R.id.order_details_order_end_wash)
	private LinearLayout llOrderStartEnd;//洗车完成
	
	@ViewInject(R.id.title_bar)
	private TitleBarView titleBarView;
	
	@ViewInject(R.id.order_info_end_photo_ll)
	private LinearLayout llEndPhoto;//洗车结束照片
	@ViewInject(R.id.order_info_end_photo_ll_root)
	private LinearLayout llEndView;//洗车结束照片
	
	@ViewInject(R.id.order_info_start_photo_ll)
	private LinearLayout llStartPhoto;//洗车开始照片
	@ViewInject(R.id.order_info_start_photo_ll_root)
	private LinearLayout llStartView;//洗车开始照片
	
	/**
	 * Root view inflated in onCreateView; the views above are injected from it.
	 */
	View fragView;
	
	/**
	 * Current order. It starts as the argument copy and is replaced by the server copy in
	 * getOrderDetail, so callbacks that fire later see the newer object.
	 */
	private OrderInfoBean bean;
	private static final String ARGUMENTS_DATA = "bean";
	/**
	 * Worker profile, null until bindClenarInfo gets a reply; the dial button and the profile link
	 * both depend on it.
	 */
	CleanerBean cbean;
	/**
	 * Side length, in pixels, of each wash-photo thumbnail; set in initImageView before any photo
	 * is added.
	 */
	int imageViewPx = 0;
	int imageViewMarginLeft = 0;
	/**
	 * Placeholder shown while the worker avatar loads and again if loading fails; set up in
	 * onCreateView.
	 */
	BitmapDisplayConfig bdc = new BitmapDisplayConfig();

	/**
	 * Factory that packs the order into the arguments Bundle so onCreateView can read it back
	 * under the same key.
	 */
	public static OrderInfoFragment newInstance(OrderInfoBean bean) {
		OrderInfoFragment fragment = new OrderInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ARGUMENTS_DATA, bean);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_order_info_new, container, false);
		// Injection must run before anything below that touches an injected view, such as the
		// title bar listener.
		ViewUtils.inject(this, fragView);
		// getArguments is assumed non-null, so the fragment has to be created through newInstance.
		bean = (OrderInfoBean) getArguments().getSerializable(ARGUMENTS_DATA);
		bdc.setLoadFailedDrawable(getResources().getDrawable(R.drawable.avatar_green));
		bdc.setLoadingDrawable(getResources().getDrawable(R.drawable.avatar_green));
		initImageView();
		// Starts the asynchronous detail request. The views stay unbound until its onSuccess calls
		// bindData.
		getOrderDetail(bean.order_id);
		// The title bar's right text opens the same dial dialog as the customer-service button.
		titleBarView.getRightTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onCallServicesClick(view);
			}
		});
		return fragView;
	}

    /**
     * Converts 40 dp into pixels through DensityUtil; the thumbnails in initWashPhoto use that
     * value for width and height.
     */
    private void initImageView(){
        imageViewPx = DensityUtil.dip2px(getActivity(),40);
        imageViewMarginLeft = DensityUtil.dip2px(getActivity(),10);
    }
	
	/**
	 * Turns the order status string into section visibilities and colours. Only codes 1 to 7 and 9
	 * are handled; any other number leaves every view as it was.
	 */
	public void ensureStatus(String statusStr) {
		// A non-numeric status is logged and treated as 1, so for example "abc" renders the
		// waiting-for-acceptance layout.
		int status = 1;
		try {
			status = Integer.valueOf(statusStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		switch (status) {
		// Before acceptance, the start-wash step is shown in its grey, not-yet-reached form and
		// cancelling is allowed.
		case 1://待接单
			btnCancel.setVisibility(View.VISIBLE); // 显示取消订单按钮
			
			llOrderAccpet.setVisibility(View.GONE);
			
			ivAcceptPic.setImageResource(R.drawable.order_status_pic_grey);
			viewAccpetLine.setVisibility(View.GONE);
			
			llOrderStartWash.setVisibility(View.VISIBLE);
			
			viewStartLine.setVisibility(View.GONE);
			
			ivStartPic.setImageResource(R.drawable.order_status_pic_grey);
			
			dViewStartLine.setVisibility(View.VISIBLE);
			tvStartTitle.setTextColor(getResources().getColor(
					R.color.common_style_dark_gray));

			
			break;
		// Accepted but not started: the same grey start step as code 1, and cancelling is still
		// allowed.
		case 2://接单（安排则工人）
			
			llOrderAccpet.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE); // 显示取消订单按钮
			
			llOrderStartWash.setVisibility(View.VISIBLE);
			
			viewStartLine.setVisibility(View.GONE);
			
			ivStartPic.setImageResource(R.drawable.order_status_pic_grey);
			
			dViewStartLine.setVisibility(View.VISIBLE);
			tvStartTitle.setTextColor(getResources().getColor(
					R.color.common_style_dark_gray));
			
			break;
		// Washing has begun: the start and end steps are shown, with the end step still grey.
		case 3://开始洗车
			
			llOrderAccpet.setVisibility(View.GONE);
			llOrderStartWash.setVisibility(View.VISIBLE);
			llOrderStartEnd.setVisibility(View.VISIBLE);
			
			viewEndLine.setVisibility(View.GONE);
			
			ivEndPic.setImageResource(R.drawable.order_status_pic_grey);
			
			dViewEndLine.setVisibility(View.VISIBLE);
			tvEndTitle.setTextColor(getResources().getColor(
					R.color.common_style_dark_gray));
			
			break;
		// Wash finished: the confirm button appears so the customer can accept the work.
		case 4://完成洗车
			
			
			llOrderAccpet.setVisibility(View.GONE);
			llOrderStartWash.setVisibility(View.VISIBLE);
			llOrderStartEnd.setVisibility(View.VISIBLE);
			llOrderEvaluation.setVisibility(View.GONE);
			
			
			btnConfirm.setVisibility(View.VISIBLE);
			
			break;
		// Confirmed: the evaluation block and its submit button become visible. bindData hides the
		// submit button again if an evaluation already exists.
		case 5://确认
			LogUtils.i("进确认状态");
			llOrderAccpet.setVisibility(View.GONE);
			llOrderStartWash.setVisibility(View.VISIBLE);
			llOrderStartEnd.setVisibility(View.VISIBLE);
			llOrderEvaluation.setVisibility(View.VISIBLE);
			
			btnEvaluationOK.setVisibility(View.VISIBLE);
			
			break;
		// Cancelled: the wash steps and the evaluation are hidden, and the accept section is
		// reused to show the cancel message.
		case 6://取消
			
			llOrderAccpet.setVisibility(View.VISIBLE);
			llOrderStartWash.setVisibility(View.GONE);
			llOrderStartEnd.setVisibility(View.GONE);
			llOrderEvaluation.setVisibility(View.GONE);
			
			tvOrderSecStepTips.setText("订单取消");
			tvOrderSecStepValues.setText("您已取消订单");
			
			break;
		case 7://过期
			
			llOrderAccpet.setVisibility(View.VISIBLE);
			
			tvOrderSecStepTips.setText("订单过期");
			tvOrderSecStepValues.setText("您的订单已过期，请重新下单");
			
			break;
		// Status 9 only re-enables the cancel button.
		case 9:
			btnCancel.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@OnClick(R.id.order_info_confirm)
	public void onConfirmBtnClick(View v){

		confirmOrderAction();
	}
	
	/**
	 * Opens the dialer with the worker's number. Until the worker profile has loaded, a tap does
	 * nothing.
	 */
	@OnClick(R.id.order_info_worker_call)
	public void onServicerClick(View v){
		// 拨打洗车工电话
		if (cbean == null)
			return;
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+cbean.mobile));
		startActivity(intent);
	}
	
	@OnClick(R.id.order_evaluation_sumbit)
	private void onEvaluationOKClick(View v){
		addOrderEvaluation();
	}
	
	@OnClick(R.id.order_info_btn_cancel)
	private void onCancelClick(View v){
		showCancelAlertDialog();
	}
	
	/**
	 * Also reached from the title bar's right text. The positive button dismisses the dialog and
	 * then opens the dialer with the service number, without placing the call.
	 */
	@OnClick(R.id.order_info_btn_call_custom_services)
	public void onCallServicesClick(View v){
		
		showAlertDialog("欢迎致电示例洗车客服热线4005550100，示例洗车将竭诚为您服务！", "拨号", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 拨打客服电话
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-555-0100"));
				startActivity(intent);
			}
		}, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Asks for confirmation and then sends the cancel request. On an OK reply that carries an
	 * order, the new status is copied into bean, the views are re-rendered and the hosting
	 * activity is finished.
	 */
	public void showCancelAlertDialog() {
		new AlertDialog.Builder(this.getActivity())
				.setMessage(
						"1.取消订单后，订单将失效，不产生任何支出费用；\n"
								+ "2.若使用代金券下单，取消订单后的代金券将失效。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							int which) {
						Api api = new Api(getActivity(), new AjaxCallBack<String>(){
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								LogUtils.i("取消订单---->" + t);
								// The dialog passed to the click listener is dismissed only after
								// the reply arrives, on both the success path and the failure
								// path.
								if (dialog!=null)
									dialog.dismiss();
								OrderInfoResponse response = JSONUtils.fromJson(t, OrderInfoResponse.class);
								// Any status other than "OK" counts as failure. An OK reply
								// without an order only dismisses the dialog and shows nothing.
								if ("OK".equals(response.status)) {
									OrderInfoBean curBean = response.order;
									if (curBean != null) {
										bean.status = curBean.status;
										LogUtils.i("订单取消-转bean->" + bean);
										bindData();
										showShortToast("订单取消成功");
										getActivity().finish();
									}
								}else
									showShortToast("订单取消失败");
								
							}
							
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								if (dialog!=null)
									dialog.dismiss();
								showShortToast("订单取消超时");
							}
						});
						// The cancel request uses bean.order_id, which getOrderDetail fills from
						// bean.id whenever the server sends a non-empty id.
						api.cancelOrder(mainApp.getUID(), bean.order_id);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Matched with StatService.onPause in onPause, so page time is recorded for each visible
		// period.
		StatService.onResume(this);
	}
	
	@Override
	public void findViews() {
	}

	@Override
	public void bindListeners() {

	}

	/**
	 * Renders the whole order from bean. Status runs first because later steps may hide views that
	 * it showed. Each call also starts a new worker-profile request.
	 */
	@Override
	public void bindData() {
		ensureStatus(bean.status);
		// An empty service list shows the placeholder text. getServiceNames joins a non-empty
		// list.
		List<OrderInfoBean.OrderInfoService> info = bean.getServices();
		if (info.size()!=0) {//能够查询到订单则服务
			tvOrderService.setText(getServiceNames(info));
		} else 
			tvOrderService.setText("未知");
		// Builds the car line from the plate plus any non-empty colour, brand and model, each
		// followed by a space except the model. For example plate A1, colour white, no brand and
		// model SUV gives "A1 white SUV".
		StringBuilder sb = new StringBuilder();
		sb.append(bean.car_no).append(" ");
		if (!TextUtils.isEmpty(bean.color))
			sb.append(bean.color).append(" ");
		if (!TextUtils.isEmpty(bean.brand))
			sb.append(bean.brand).append(" ");
		if (!TextUtils.isEmpty(bean.mode))
			sb.append(bean.mode).append("");
		tvCarNo.setText(sb.toString());
		tvOrderMyLoc.setText(bean.address);
		tvReserveTime.setText(bean.reserve_time);	

		tvOrderNO.setText(bean.code);
		// Each timeline label shows the time the order entered that status code, read through
		// getTimeByStatus.
		tvCreateTime.setText(bean.getTimeByStatus("1"));//创建时间

		// For cancelled (6) or expired (7) orders, the second step shows the time of that final
		// status, which matches the message ensureStatus put in the same section.
		if (bean.status.equals("6")||bean.status.equals("7")) {
			tvSecTime.setText(bean.getTimeByStatus(bean.status));
			tvCreateTime.setText(bean.getTimeByStatus("9"));
		}else 
			tvSecTime.setText(bean.getTimeByStatus("2"));
		tvConfirmTime.setText(bean.getTimeByStatus("5"));
		
		tvStartTime.setText(bean.getTimeByStatus("3"));
		tvEndTime.setText(bean.getTimeByStatus("4"));
		tvEvalTime.setText("");

		// Loads the worker avatar, name, count and rating asynchronously from the cleaner id.
		bindClenarInfo(bean.cleaner_id);
		// Any value other than "0" means the order already has an evaluation. The submit button is
		// hidden, and when a memo exists the stored ratings are shown and locked.
		if (!"0".equals(bean.has_evaluation)) {//获取评价
			btnEvaluationOK.setVisibility(View.GONE);
			String memo = bean.getEvaluation().memo;
			if (!TextUtils.isEmpty(memo)) {
				tvEvalMemo.setText(bean.getEvaluation().memo);
				rbStart.setRating(Float.parseFloat(bean.getEvaluation().score));
				rbService.setRating(Float.parseFloat(bean.getEvaluation().service));
				rbQA.setRating(Float.parseFloat(bean.getEvaluation().quality));
				
				rbStart.setEnabled(false);
				rbService.setEnabled(false);
				rbQA.setEnabled(false);
				tvEvalMemo.setEnabled(false);
			}
		}
	}
	
	/**
	 * Joins service names with the "、" separator. For ["A","B"] the loop builds "A、B、" and the
	 * last separator is cut, giving "A、B". An empty list gives "".
	 */
	public String getServiceNames(List<OrderInfoBean.OrderInfoService> curServices) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < curServices.size(); i++) {
			sb.append(curServices.get(i).service_name).append("、");
		}
		return sb.length() > 0 ? sb.substring(0, sb.length() - "、".length()) : sb.toString();
	}
	
	public void onConfirmOrder(View v){
        LogUtils.i("订单确认 按下");
		confirmOrderByBalanceDialog();
        LogUtils.i("订单确认 弹完");
	}

	/**
	 * Builds a payment-confirmation dialog: the title depends on whether a coupon serial is set,
	 * and the body shows the current balance. Its positive button runs the same confirm request as
	 * the confirm button.
	 */
	private void confirmOrderByBalanceDialog() {
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_pay_type_only_balance_orangestyle, null);
        LogUtils.i("订单确认 1111");
		TextView titleTip = (TextView) view.findViewById(R.id.pay_type_title_tip);
		if (TextUtils.isEmpty(bean.coupon_serial_no)) {
			titleTip.setText("使用余额支付");
		}else {
			titleTip.setText("使用洗车券支付");
		}
		TextView curBalance = (TextView) view.findViewById(R.id.now_balance);
		// If the balance cannot be formatted, the failure is logged and the balance line keeps its
		// layout text.
		try {
			curBalance.setText("当前余额" + FormatPriceUtil.formatBalance(mainApp.getBalance())
					+ "元");
		} catch (Exception e) {
			e.printStackTrace();
		}
        LogUtils.i("订单确认 按下 弹对话框");
		new AlertDialog.Builder(getActivity())
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirmOrderAction();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
	
	/**
	 * Sends the satisfied-with-wash request. On success the body is only logged: status is set to
	 * "5" locally and the view re-rendered, which shows the evaluation block.
	 */
	private void confirmOrderAction() {
		Api api = new Api(getActivity(), new AjaxCallBack<String>(){
			@Override
			public void onSuccess(final String t) {
				super.onSuccess(t);
				LogUtils.i("满意洗车-->"+t);
				bean.status = "5";
				btnConfirm.setVisibility(View.GONE);
				showShortToast("确认订单成功");
				bindData();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showShortToast("确认订单请求超时");
			}
		});
		api.satifyOrder(mainApp.getUID(), bean.id);
	}
	
	/**
	 * Sends the dissatisfied request. An OK reply shows the complaint-received dialog, and when
	 * the reply carries an order its status is copied into bean and the views are re-rendered.
	 */
	public void onUnConfirmOrder(View v){
		Api api = new Api(getActivity(), new AjaxCallBack<String>(){
			@Override
			public void onSuccess(final String t) {
				super.onSuccess(t);
				LogUtils.i("不满意-->"+t);
				OrderInfoResponse response = JSONUtils.fromJson(t, OrderInfoResponse.class);
				if ("OK".equals(response.status)) {
					OrderInfoBean curBean = response.order;
					showUnComfortableOrderAlertDialog();
					if (curBean != null) {
						bean.status = curBean.status;
						LogUtils.i("不满意洗车-转bean->" + bean);
						bindData();
					}
				}else
					showShortToast("不满意订单请求失败");
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showShortToast("不满意订单请求超时");
			}
		});
		api.dissatifyOrder(mainApp.getUID(), bean.order_id);
	}
	
	/**
	 * Information dialog with a single button that only dismisses it.
	 */
	public void showUnComfortableOrderAlertDialog() {
		new AlertDialog.Builder(this.getActivity())
				.setMessage(
						"亲，示例洗车美车师已接收到您的投诉，他将会在第一时间给您回电，服务不周，还请多多谅解。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	public void refreshData() {
		
	}
	
	/**
	 * Fetches the worker profile by id and, once it arrives, fills the avatar, name, order count
	 * and rating. It also makes the worker block open a detail screen that receives the profile.
	 */
	private void bindClenarInfo(final String clean_id){
		Api api = new Api(getActivity(), new OnNetRequst(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.i("获取洗车工信息返回--->" + t);
				CleanerBean response = JSONUtils.fromJson(t, CleanerBean.class);
				if (response != null) {
					// Stored in the field so the dial button and the detail link can use the
					// profile later.
					cbean = response;
					if (cbean!=null) {
						mBitmapUtils.display(cleaner_avater, cbean.avatar,bdc);
						tvCleanerWorkName.setText(cbean.realname);
						// The count is shown only when present, formatted as "| " plus the count
						// plus the times suffix, so "12" becomes "| 12次".
						if (cbean.order_count!=null&&cbean.order_count.length()>0) {
							tvCleanerCount.setText("| "+cbean.order_count+"次");
						}
						if (!TextUtils.isEmpty(cbean.level)) {
							try {
								// A level that cannot be parsed is logged and the rating bar keeps
								// its previous value.
								ratingBar.setRating(Float.parseFloat(cbean.level));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						cleanerRootLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(getActivity(),CleanerDetailActivity.class);
								// The profile is passed under the class's simple name, the key the
								// detail activity is expected to read.
								mIntent.putExtra(CleanerBean.class.getSimpleName(),cbean);
								startActivity(mIntent);
							}
						});
					}
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.i("获取洗车工信息失败返回--->" + t);
			}
		});
		api.getWorkerDetails(clean_id);
	}
	
	/**
	 * Submits the three ratings and the memo. OK hides the submit button; any other status or a
	 * failure shows a toast. Both paths close the soft keyboard.
	 */
	private void addOrderEvaluation() {
		Api api = new Api(getActivity(), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(final String t) {
				super.onSuccess(t);
				LogUtils.i("订单评价返回----->" + t);
				EvaluationResponseBean response = JSONUtils.fromJson(t,
						EvaluationResponseBean.class);
				if ("OK".equals(response.status)) {// 设置评价
					showShortToast("评价提交成功");
					btnEvaluationOK.setVisibility(View.GONE);
				} else
					showShortToast("评价提交失败");

				hideKeyboard();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showShortToast("评价提交超时");
				hideKeyboard();
			}
		});
		// An empty memo is replaced by the field's hint text, so the server always receives some
		// memo.
		String memo = tvEvalMemo.getText().toString();
		if (TextUtils.isEmpty(memo))
			memo = tvEvalMemo.getHint().toString();
		// Ratings are sent as strings built from float values, so a rating of 4.5 becomes "4.5"
		// and 3 becomes "3.0".
		api.addEvaluateOrder(mainApp.getUID(), bean.order_id,
				rbStart.getRating() + "", rbService.getRating() + "",
				rbQA.getRating() + "", memo);
	}
	
	/**
	 * Loads the authoritative copy of the order and starts rendering. A null parse result leaves
	 * the argument copy in place and unbound.
	 */
	private void getOrderDetail(String order_id) {
		Api api = new Api(getActivity(), new OnNetRequst() {
			@Override
			public void onSuccess(final String t) {
				super.onSuccess(t);
				LogUtils.i("订单详情---->" + t);
				OrderInfoBean curBean = JSONUtils.fromJson(t, OrderInfoBean.class);
				if (curBean != null) {
					bean = curBean;
					// Copies the server's id into order_id, which the cancel, evaluation,
					// dissatisfied and photo requests all use.
					if (bean.id != null && bean.id.length() > 0)
						bean.order_id = bean.id;
					LogUtils.i("获取详情洗车-转bean->" + bean);
					bindData();

					// The photos are requested only after a successful detail load, with the
					// updated order id.
					getCarImage(bean.order_id);
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showShortToast("获取订单详情超时");
			}
		});
		api.getOrderDetails(mainApp.getUID(), order_id);
	}
	
	/**
	 * Requests the before-wash and after-wash photo names and adds one thumbnail per name. Each
	 * call appends to the containers and nothing clears them, so a second call would duplicate
	 * thumbnails.
	 */
	public void getCarImage(String id){
		Api api = new Api(getActivity(), new OnNetRequst(){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				
				ImageBean imageBean = JSONUtils.fromJson(response,ImageBean.class);
                if (imageBean != null){
                    // Each list is used without a null check, so both keys are expected in the
                    // reply; an empty list leaves its block hidden.
                    if (imageBean.wash_begin.size()>0){
                        llStartPhoto.setVisibility(View.VISIBLE);
                        for (String s:imageBean.wash_begin){
                            initWashPhoto(llStartView,s);
                        }
                    }
                    if (imageBean.wash_end.size()>0){
                        llEndPhoto.setVisibility(View.VISIBLE);
                        for (String s:imageBean.wash_end){
                            initWashPhoto(llEndView,s);
                        }
                    }
                }
			}
		});
		api.getCarImage(id);
	}

	/**
	 *
	 * @param ll LinearLayout
     * @param photoName 照片名
     * @return 添加的ImageView
     */
	private ImageView initWashPhoto(LinearLayout ll,final String photoName){
        // The thumbnail is added to the row at once; its bitmap is filled in later when the
        // download finishes.
        final ImageView iv = new ImageView(getActivity());
        new BitmapUtil.GetHttpBitmapTask(new BitmapUtil.OnGetImageComplete() {
            @Override
            public void onComplete(Bitmap bitmap) {
                // The downloaded picture is cached under the upload media directory using the
                // photo name as a relative path.
                File file = new File(mainApp.getUploadMediaPath() + "/" + photoName);
                // The bitmap is saved and tagged with a file Uri only when the resolved path lies
                // inside that directory. Otherwise it is only displayed, and with no tag a tap
                // does nothing.
                if (isInDirectory(new File(mainApp.getUploadMediaPath() + "/"), file)) {
                    BitmapUtil.saveBitmapToFile(bitmap, file, 100);
                    iv.setImageBitmap(bitmap);
                    iv.setTag(Uri.fromFile(file));
                } else {
                    iv.setImageBitmap(bitmap);
                }
            }
        }).execute(new String[]{Constant.GET_QI_NIU_HOST() + photoName});
        // Square thumbnail of imageViewPx per side with a fixed 20-pixel left margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageViewPx,imageViewPx);
        lp.setMargins(20,0,0,0);
        iv.setLayoutParams(lp);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set only after a successful save, so a tap opens the system image
                // viewer only for cached pictures.
                if (v.getTag() != null) {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(((Uri) v.getTag()), "image/*");
                    startActivity(intent);
                }
            }
        });
        ll.addView(iv);
        return iv;
    }
	
	/**
	 * Compares canonical paths, which resolves "..", so "/up/../x.jpg" becomes "/x.jpg" and fails
	 * the "/up/" prefix test.
	 */
	private static boolean isInDirectory(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			// The trailing separator stops a sibling such as "/upload2/a" from matching a
			// directory "/up" by plain prefix.
			if (!dirPath.endsWith(File.separator)) {
				dirPath += File.separator;
			}
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the directory.
			return false;
		}
	}
	
	/**
	 * Shape of the photo reply: lists of photo names that initWashPhoto appends to the image host
	 * URL.
	 */
	public class ImageBean implements Serializable {
        public List<String> wash_begin;
        public List<String> wash_end;
    }
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Hides the soft keyboard unless the window's input mode is exactly hidden. A current focus is
	 * required for the window token, and any exception, such as after detaching from the activity,
	 * is only logged.
	 */
	private void hideKeyboard(){
		try {
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
			if (getActivity().getCurrentFocus()!= null)
				((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
