/*
 * Payment screen for an existing car-wash order. It reads the order and its chosen services from
 * the host activity's intent. It builds a readable summary and a JSON service list, asks the
 * server for usable coupons, and works out what remains to pay after coupon and account balance.
 * The pay button submits the order through the server, which either completes it from balance or
 * asks for a top-up through the selected channel. Completion is detected by a broadcast or, on
 * resume after a pay attempt, by querying the server. The flags bCheckPay and bPushMsg link these
 * steps.
 */
package com.quarefen.android.carwash.client.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.AlixPay;
import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.AddCouponActivity;
import com.quarefen.android.carwash.client.activity.AddOrderActivity;
import com.quarefen.android.carwash.client.activity.CommonWebviewActivity;
import com.quarefen.android.carwash.client.activity.CouponListActivity;
import com.quarefen.android.carwash.client.activity.MainActivityContainer;
import com.quarefen.android.carwash.client.activity.OrderInfoActivity;
import com.quarefen.android.carwash.client.activity.ServiceChooseActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.CouponGroupBean;
import com.quarefen.android.carwash.client.bean.CouponGroupResponse;
import com.quarefen.android.carwash.client.bean.DiscountDetailsBean;
import com.quarefen.android.carwash.client.bean.OrderInfoBean;
import com.quarefen.android.carwash.client.bean.OrderInfoResponse;
import com.quarefen.android.carwash.client.bean.RechargeBean;
import com.quarefen.android.carwash.client.bean.ServiceBean;
import com.quarefen.android.carwash.client.bean.TransactionBean;
import com.quarefen.android.carwash.client.bean.TransactionResponse;
import com.quarefen.android.carwash.client.control.TitleBarView;
import com.quarefen.android.carwash.client.utils.CCBPayUtil;
import com.quarefen.android.carwash.client.utils.FormatPriceUtil;
import com.quarefen.android.carwash.client.utils.TimeUtils;
import com.quarefen.android.carwash.client.utils.WXPayUtil;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFragment_V3 extends FragmentBase {
	
    @ViewInject(R.id.title_bar)
    protected TitleBarView titleBarView;
    
    @ViewInject(R.id.pay_root)
    protected LinearLayout llPayRoot;
    
    // 支付方式
    @ViewInject(R.id.paytype_alipay_root)
    protected RelativeLayout alipayRoot;
    @ViewInject(R.id.paytype_bank_root)
    protected RelativeLayout bankRoot;
    @ViewInject(R.id.paytype_ccb_root)
    protected RelativeLayout ccbRoot;
    @ViewInject(R.id.paytype_wx_root)
    protected RelativeLayout wxRoot;
    @ViewInject(R.id.paytype_sz_root)
    protected RelativeLayout szRoot;
        
    // 输入金额支付
    @ViewInject(R.id.other_layout_pay)
    protected LinearLayout llOther;

    // 优惠券
    @ViewInject(R.id.coupon_ll_has)
    protected LinearLayout llHasCoupon;
    @ViewInject(R.id.coupon_name)
    protected TextView tvCouponName;
    @ViewInject(R.id.coupon_price)
    protected TextView tvCouponPrice;
    @ViewInject(R.id.coupon_value)
    TextView tvCouponValue;

    // 选中的优惠券
    CouponGroupBean.CouponBean coupon;
    
    /** 订单信息  */
    @ViewInject(R.id.recharge_order_info)
    protected TextView tvOrderInfo;
    @ViewInject(R.id.order_no)
    protected TextView tvOrderNO;
    @ViewInject(R.id.order_create_date)
    protected TextView tvOrderCreateDate;
    @ViewInject(R.id.recharge_tv_time)
    protected TextView tvTime;
    
    @ViewInject(R.id.recharge_services)
    protected TextView tvSerices;
    @ViewInject(R.id.balance_value)
    TextView balanceTV;
    @ViewInject(R.id.recharge_all_price)
    protected TextView tvAllPrice;
    @ViewInject(R.id.balance_surplus_value)
    protected TextView tvSurplusValue;
    @ViewInject(R.id.recharge_anyprice_value)
    protected TextView anyPriceValueET;
    
    /**
     * Coupon groups returned by getAvailableCoupon; passed to CouponListActivity, and stays null
     * when the server returned none.
     */
    private List<CouponGroupBean> couponGroup;
    
    @ViewInject(R.id.paytype_ccb_coupon)
    protected TextView tvCCBCoupon;
    
    @ViewInject(R.id.paytype_sz_coupon)
    protected TextView tvSZCoupon;

	@ViewInject(R.id.paytype_bank_value)
    protected ImageView bankCheckedImg;
	@ViewInject(R.id.paytype_ccb_value)
    protected ImageView ccbCheckedImg;
	@ViewInject(R.id.paytype_alipay_value)
    protected ImageView alipayCheckedImg;
	@ViewInject(R.id.paytype_wx_value)
    protected ImageView wxCheckedImg;
	@ViewInject(R.id.paytype_sz_value)
    protected ImageView szCheckedImg;
	
	/** 建行支付 */
    public static final int RECHARGE_TYPE_CCB = 5;
    /** 苏州银行支付 */
    public static final int RECHARGE_TYPE_SZ = 9;
    /** 支付宝支付 */
    public static final int RECHARGE_TYPE_ALIPAY = 2;
    /** 银联支付 */
    public static final int RECHARGE_TYPE_BANK = 1;
    /** 微信支付*/
    public static final int RECHARGE_TYPE_WX = 6;
    
    View fragView;
    
    /**
     * Cleared at the start of bindData; nothing in this class adds to it.
     */
    List<LinearLayout> priceLayouts = new ArrayList<LinearLayout>();
    
    /**
     * Services from the intent extra keyed by ServiceBean's simple name; when non-null it takes
     * precedence over serviceList in bindData and checkCouponMatching.
     */
    private ArrayList<ServiceBean> serviceBeans;
    /**
     * Services taken from orderBean.service_list, used when serviceBeans is absent.
     */
    private List<OrderInfoBean.OrderInfoService> serviceList;    
    
    /**
     * 当前支付类型
     */
    public int currentRechargeType = RECHARGE_TYPE_ALIPAY;

    /**
     * 选中优惠券
     */
    private static final int REQUEST_CODE_CHOOSE_COUPON = 203;
    
    // 余额
    public String balance_margin;

    /**
     * Passed unchanged as the last argument of UPPayAssistEx.startPayByJAR.
     */
    String mModel = "00";
    
    public boolean isAnyPriceRechargeFlag = true;
    /**
     * True once the server has reported at least one usable coupon or a matching coupon was
     * chosen; startCouponsActivity uses it to pick the coupon list screen over the add-coupon
     * screen.
     */
    private Boolean bHasCoupon = false;
    
    /**
     * The order being paid; replaced by the server's order when orderPay completes without a
     * top-up.
     */
    OrderInfoBean orderBean;
    /**
     * JSON array of the order's services, built in bindData and reused for coupon queries,
     * discount calculation and the coupon list screen.
     */
    StringBuilder sbList;
    
    /**
     * The balance passed here is read back in onCreateView only when the activity intent's "vip"
     * extra is false.
     */
    public static RechargeFragment_V3 newInstance(String balance_margin) {
    	RechargeFragment_V3 f = new RechargeFragment_V3();
        Bundle args = new Bundle();
        args.putString("balance_margin", balance_margin);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and injection must come first, because every later step writes to injected
        // views.
        fragView = inflater.inflate(R.layout.fragment_recharge_v3, container, false);
        ViewUtils.inject(this, fragView);
        findViews();
        llOther.setVisibility(View.VISIBLE);

        // The order, services and balance are read only for non-vip launches; bindData runs in
        // both cases and reads orderBean.
        Boolean vip = getActivity().getIntent().getBooleanExtra("vip", false);
        if (!vip){
            balance_margin = getArguments().getString("balance_margin");
            
            serviceBeans = (ArrayList<ServiceBean>) getActivity().getIntent().getSerializableExtra(ServiceBean.class.getSimpleName());
            orderBean = (OrderInfoBean) getActivity().getIntent().getSerializableExtra(OrderInfoBean.class.getSimpleName());
            // Nothing here checks for null, so the intent must carry an OrderInfoBean under its
            // class simple name.
            serviceList = orderBean.service_list;
            
            String serviceTime;
            // A non-empty reserve_time is shown in place of service_time.
            if (orderBean.reserve_time != null && orderBean.reserve_time.length() > 0){
            	serviceTime = orderBean.reserve_time;
            } else {
            	serviceTime = orderBean.service_time;
            }
            
            // Three lines: the time, then the car number with optional mode and color, then the
            // address.
            StringBuilder sb = new StringBuilder();
            sb.append(serviceTime).append("\r\n");
            sb.append(orderBean.car_no).append(" ");
            if (!TextUtils.isEmpty(orderBean.mode)){
            	sb.append(orderBean.mode).append(" ");
            }
            if (!TextUtils.isEmpty(orderBean.color)){
            	sb.append(orderBean.color);
            }
            sb.append("\r\n");
            sb.append(orderBean.address);
            tvOrderInfo.setText(sb.toString());
        }
        
        bindData();
        
        initBroadcastReceiver();
        
        // Rounds the balance up to a whole number for the amount field, e.g. "12.3" becomes 13.0
        // and "12.0" stays 12.0; a non-numeric value leaves the field unchanged.
        if (balance_margin != null && !balance_margin.equals("")) {
            try {
                double balanceDouble = Double.valueOf(balance_margin);
                if (balanceDouble > (int) balanceDouble) {
                    balanceDouble = (int) balanceDouble + 1;
                }
                balance_margin = "" + balanceDouble;

                anyPriceValueET.setText(FormatPriceUtil.formatBalance(balance_margin));
                
            }catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        MobclickAgent.onEvent(getActivity(), "Prepare_Pay");

        bindListeners();
        return fragView;
    }
    
    /**
     * Registered in initBroadcastReceiver and unregistered in onDestroyView, so the two calls must
     * stay paired to the view's lifetime.
     */
    BroadcastReceiver mReceiver;
    IntentFilter mFilter;
    
    /**
     * Listens for the order-complete action: it closes any open WebviewFragment and, if a payment
     * was started here, shows the success tip. It also sets bPushMsg so that onResume skips the
     * server query.
     */
    protected void initBroadcastReceiver() {
    	mReceiver = new BroadcastReceiver() {
    		
    		@Override
    		public void onReceive(Context context, Intent intent) {
    			if ("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__ORDER_COMPLETE".equals(intent.getAction())){
    				if (WebviewFragment.instance != null){
    					WebviewFragment.instance.finish();
    				}
    				
    				// Only a completion that follows orderPay (bCheckPay true) shows the tip;
    				// opening the coupon chooser resets the flag.
    				if (bCheckPay){
	            		showSuccessTips();
	            		bPushMsg = true;
    				}
    				
    			}
    		}
    	};
    	
    	mFilter = new IntentFilter();
        mFilter.addAction("com.quarefen.android.carwash.client.REFRESH_ORDER_STATUS__ORDER_COMPLETE");
        getActivity().registerReceiver(mReceiver, mFilter);
    }
    
    /**
     * Handles the coupon picker's result. A coupon is kept only when it matches the order's
     * services; any other result clears the selection and restores the placeholder text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	switch (requestCode) {
		    case REQUEST_CODE_CHOOSE_COUPON :
		    {
		        if (data != null) {
		            coupon = (CouponGroupBean.CouponBean) data.getSerializableExtra("coupon");
		            // The coupon is accepted only if checkCouponMatching confirms it applies to at
		            // least one of the order's services.
		            if (coupon != null && (serviceBeans != null || serviceList != null) && checkCouponMatching()) {
		                bHasCoupon = true;
		                llHasCoupon.setVisibility(View.VISIBLE);
		                tvCouponValue.setVisibility(View.GONE);
		                tvCouponName.setText(coupon.name);
		                // A placeholder is shown until computeCouponPrice's reply replaces it with
		                // the discount.
		                tvCouponPrice.setText("计算中");
		                
		                computeCouponPrice();
		                
		            } else {
		            	coupon = null;
		            	llHasCoupon.setVisibility(View.GONE);
		            	tvCouponValue.setVisibility(View.VISIBLE);
		            }
		        }
		        break;
		    }
		    default:
		    {
		    	break;
		    }
    	}
    }
    
    // 最终支付金额
    float finalAmount = 0;
    /**
     * Asks the server for the discount of the chosen coupon on the current service list. On OK it
     * shows pay_off and recomputes the amounts from final_amount; any other outcome shows a zero
     * discount and keeps the previous amounts.
     */
    private void computeCouponPrice() {
    	Api api = new Api(getActivity(), new AjaxCallBack<String>() {
    		@Override
    		public void onStart() {
    			super.onStart();
    		}
    		
    		@Override
    		public void onSuccess(String t) {
    			super.onSuccess(t);
    			
    			LogUtils.i("优惠计算--->"+t);
    			DiscountDetailsBean response = JSONUtils.fromJson(t, DiscountDetailsBean.class);
    			// The parsed response object is itself the details bean, so status and amounts
    			// come from the same object.
    			if ("OK".equals(response.status)) {
    				DiscountDetailsBean details = response;
    				if (details != null) {
    					tvCouponPrice.setText("(-¥" + details.pay_off + ")");
    					computePrice(Float.parseFloat(details.final_amount));
    				}
    			} else {
                	tvCouponPrice.setText("(-¥0)");
    			}
    		}
    		
    		@Override
    		public void onFailure(Throwable t, int errorNo, String strMsg) {
    			super.onFailure(t, errorNo, strMsg);
            	tvCouponPrice.setText("(-¥0)");
    		}
    	});
    	
    	// An empty serial number is sent when no coupon is selected.
    	String csn = "";
    	if (coupon != null){
    		csn = coupon.serial_no;
    	}
    	
    	String corporator_id = "";
    	// car_type defaults to "1" when the order has none; corporator_id is always sent empty.
    	api.getOrderDiscountDetails(mainApp.getUID(), mainApp.getMY_CITYCODE(), orderBean.car_type == null ? "1"
    			: orderBean.car_type, sbList.toString(), csn, corporator_id);
    }

    // 检测优惠券是否匹配服务
    private Boolean checkCouponMatching() {
        // Returns true when the coupon has no service_id (it then fits any order with at least one
        // service) or its service_id equals the id of any listed service. An empty service list
        // gives false. serviceBeans is checked in preference to serviceList.
        Boolean bRet = false;
        if ((serviceBeans != null || serviceList != null) && coupon != null) {
            int selectedSize;
            if (serviceBeans != null) {
                selectedSize = serviceBeans.size();
                for (int i = 0; i < selectedSize; i++) {
                    // The empty branch means "this service does not match, try the next"; the else
                    // branch covers both an unrestricted coupon and an exact id match.
                    if (coupon.service_id != null && !coupon.service_id.equals("") && !serviceBeans.get(i).id.equals(coupon.service_id)) {                  
                    } else {
                        bRet = true;
                        break;
                    }
                }
            } else if (serviceList != null){
                selectedSize = serviceList.size();
                for (int i = 0; i < selectedSize; i++) {
                    if (coupon.service_id != null && !coupon.service_id.equals("") && !serviceList.get(i).service_id.equals(coupon.service_id)) {                  
                    } else {
                        bRet = true;
                        break;
                    }
                }
            }
        }
        return bRet;
    }

    /**
     * 点击支付宝支付
     * 
     * @param v
     */
    @OnClick(R.id.paytype_alipay_root)
    public void onAlipayRootClick(View v) {
        // Each of the five channel handlers sets currentRechargeType and marks only its own
        // checkmark; any new channel needs a line in all of them.
        currentRechargeType = RECHARGE_TYPE_ALIPAY;

        alipayCheckedImg.setImageResource(R.drawable.select_blue);
        bankCheckedImg.setImageResource(R.drawable.select_none);
        ccbCheckedImg.setImageResource(R.drawable.select_none);
        wxCheckedImg.setImageResource(R.drawable.select_none);
        szCheckedImg.setImageResource(R.drawable.select_none);
    }
    
    /**
     * 点击微信支付
     * 
     * @param v
     */
    @OnClick(R.id.paytype_wx_root)
    public void onWXRootClick(View v) {
        currentRechargeType = RECHARGE_TYPE_WX;

        alipayCheckedImg.setImageResource(R.drawable.select_none);
        wxCheckedImg.setImageResource(R.drawable.select_blue);
        bankCheckedImg.setImageResource(R.drawable.select_none);
        ccbCheckedImg.setImageResource(R.drawable.select_none);
        szCheckedImg.setImageResource(R.drawable.select_none);
    }
    
    /**
     * 点击银联支付
     * 
     * @param v
     */
    @OnClick(R.id.paytype_bank_root)
    public void onBankRootClick(View v) {
        currentRechargeType = RECHARGE_TYPE_BANK;

        alipayCheckedImg.setImageResource(R.drawable.select_none);
        bankCheckedImg.setImageResource(R.drawable.select_blue);
        ccbCheckedImg.setImageResource(R.drawable.select_none);
        wxCheckedImg.setImageResource(R.drawable.select_none);
        szCheckedImg.setImageResource(R.drawable.select_none);
    }
    
    /**
     * 点击建行支付
     * 
     * @param v
     */
    @OnClick(R.id.paytype_ccb_root)
    public void onCcbRootClick(View v) {
        currentRechargeType = RECHARGE_TYPE_CCB;

        alipayCheckedImg.setImageResource(R.drawable.select_none);
        wxCheckedImg.setImageResource(R.drawable.select_none);
        bankCheckedImg.setImageResource(R.drawable.select_none);
        ccbCheckedImg.setImageResource(R.drawable.select_blue);
        szCheckedImg.setImageResource(R.drawable.select_none);
    }
    
    /**
     * 点击苏州银行支付
     * 
     * @param v
     */
    @OnClick(R.id.paytype_sz_root)
    public void onSzRootClick(View v) {
        currentRechargeType = RECHARGE_TYPE_SZ;

        alipayCheckedImg.setImageResource(R.drawable.select_none);
        wxCheckedImg.setImageResource(R.drawable.select_none);
        bankCheckedImg.setImageResource(R.drawable.select_none);
        ccbCheckedImg.setImageResource(R.drawable.select_none);
        szCheckedImg.setImageResource(R.drawable.select_blue);
    }
    
    /**
     * On confirmation it asks the server to cancel the order and closes the screen only when the
     * reply is OK and carries an order; a non-OK reply or a failed request only shows a toast.
     */
    public void showCancelAlertDialog(){
    	new AlertDialog.Builder(getActivity())
    	.setMessage("1.取消订单后，订单将失效，不产生任何支出费用；\n2.若使用代金券下单，取消订单后的代金券将失效。")
    	.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
		        Api api = new Api(getActivity(), new AjaxCallBack<String>() {
		            @Override
		            public void onSuccess(String t) {
		                super.onSuccess(t);
		                LogUtils.i("取消订单---->"+t);
		                OrderInfoResponse response = JSONUtils.fromJson(t, OrderInfoResponse.class);

		                // An OK reply without an order object neither shows a toast nor closes the
		                // screen.
		                if ("OK".equals(response.status)) {
		                	OrderInfoBean curBean = response.order;
		                	if (curBean != null) {
			                	showShortToast("订单取消成功");
		                		finish();
		                	}
		                } else {
		                	showShortToast("订单取消失败");
		                }
		            }
		            
		            @Override
		            public void onFailure(Throwable t, int errorNo, String strMsg) {
		                super.onFailure(t, errorNo, strMsg);
		                
		                showShortToast("订单取消超时");
		            }
		        });
		
		        api.cancelOrder(mainApp.getUID(), orderBean.order_id);
				
			}
		})
    	.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				
			}
		})
		.create().show();;
    }
    
    /**
     * 按当前支付方式充值
     * 
     * @param amount
     */
    public void rechargeActionByAlipayOrUPPay(final String amount) {
    	// Top-up for the current order with no mall order id or type.
    	rechargeActionByAlipayOrUPPay(amount, null, orderBean.order_id, null);
    }
    
    
    /**
     * Dispatches a top-up of the given amount by currentRechargeType. WX, CCB and SZ have their
     * own helpers, and the CCB and SZ paths drop the order ids. Every other type first asks the
     * server for a transaction, then hands it to the AlixPay SDK or to UPPayAssistEx.
     */
    public void rechargeActionByAlipayOrUPPay(final String amount, String mallOrderId, String order_id, String type) {

        MobclickAgent.onEvent(getActivity(), "Prepare_Pay");

        // The branches test the WX, CCB and SZ types; any other value falls through to the generic
        // recharge request.
        if (currentRechargeType == RECHARGE_TYPE_WX) {
            rechargePriceByWXpay(amount, order_id, mallOrderId, type);
        } else if (currentRechargeType == RECHARGE_TYPE_CCB) {
            rechargePriceByCCB(amount);
        } else if (currentRechargeType == RECHARGE_TYPE_SZ) {
            rechargePriceBySZ(amount);
        } else {
            Api api = new Api(getActivity(), new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    LogUtils.i("交易-->" + t);
                    try {
                        TransactionResponse response = JSONUtils.fromJson(t, TransactionResponse.class);
                        if ("OK".equals(response.status)) {
                            TransactionBean bean = response.transaction;
                            LogUtils.i("交易-转换bean->" + bean);
                            // The type is read again when the reply arrives, so a channel change
                            // during the request changes which SDK is launched.
                            if (currentRechargeType == RECHARGE_TYPE_ALIPAY) {
                                if (null != bean) {
                                    String id = bean.id;
                                    new AlixPay(getActivity(), id, mainApp.getUID(),  amount).pay();
                                }
                            } else {
                                // The non-Alipay path uses the transaction's order_id as the
                                // UnionPay transaction number; an empty one only shows a toast.
                                String tn = bean.order_id;
                                if (null == tn || "".equals(tn)) {
                                    showShortToast("获取订单号失败");
                                } else {
                                    UPPayAssistEx.startPayByJAR(getActivity(), PayActivity.class, null, null, tn, mModel);
                                }
                            }
                        } else {
                            showShortToast("获取订单号失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showShortToast("获取订单号失败");
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    LogUtils.i("获取订单号超时-->" + strMsg);
                    showShortToast("获取订单号超时");
                }
            });

            // currentRechargeType is sent as a string, e.g. 1 for the bank channel and 2 for
            // Alipay.
            api.recharge(mainApp.getUID(), "0", amount, currentRechargeType + "", order_id, mallOrderId, type);
        }
    }

    /**
     * Opens CommonWebviewActivity on a payment page whose query carries the user id, the formatted
     * amount and type 9; no request goes to the Api first.
     */
    protected void rechargePriceBySZ(String amount) {
        String s = FormatPriceUtil.formatBalance(amount);
        Intent mIntent = new Intent(getActivity(), CommonWebviewActivity.class);
        mIntent.putExtra("url", "http://m.pay-host.example/ebank/mpi/proccess/TransProcess.php?user_id=" + mainApp.getUID()
                + "&orderNumber=1234567890&orderAmount=" + s + "&rechargeType=" + RECHARGE_TYPE_SZ
                + "&productId=0");
        mIntent.putExtra("title", "苏州银行支付");
        startActivity(mIntent);
        
    }

    /**
     * Requests a transaction from rechargeByCCB and passes its id and amount to CCBPayUtil. A
     * progress dialog stays open from onStart until the reply or failure arrives.
     */
    protected void rechargePriceByCCB(String amount) {

        Api api = new Api(getActivity(), new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                initProgressDialog("正在加载", true);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TransactionResponse response = JSONUtils.fromJson(t, TransactionResponse.class);
                if (response != null && "OK".equals(response.status)) {
                    TransactionBean transBean = response.transaction;
                    if (null != transBean) {
                        CCBPayUtil.callCCBPay(getActivity(), transBean.id, transBean.amount, "Pay", mainApp.getUID());
                    }
                } else {
                    showShortToast("支付请求错误");
                }
                initCloseProgressDialog();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                initCloseProgressDialog();
                showShortToast("获取预支付单号失败,请检查网络");
                super.onFailure(t, errorNo, strMsg);
            }
        });

        // The literal "5" equals RECHARGE_TYPE_CCB.
        api.rechargeByCCB(mainApp.getUID(), "0", amount, "5");
    }
    
    /**
     * Same request as the generic recharge, but the reply's prepay_id is handed to WXPayUtil under
     * a progress dialog.
     */
    private void rechargePriceByWXpay(String amount, String orderId, String mallOrderId, String type) {
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                initProgressDialog("正在加载", true);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TransactionResponse response = JSONUtils.fromJson(t, TransactionResponse.class);
                if (response != null && "OK".equals(response.status)) {
                    TransactionBean transBean = response.transaction;
                    if (null != transBean) {
                        WXPayUtil.callWXPay(getActivity(), transBean.prepay_id);
                    }
                } else {
                    showShortToast("支付请求错误");
                }
                initCloseProgressDialog();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                initCloseProgressDialog();
                showShortToast("获取预支付单号失败,请检查网络");
                super.onFailure(t, errorNo, strMsg);
            }
        });

        api.recharge(mainApp.getUID(), "0", amount, currentRechargeType+"", orderId, mallOrderId, type);
    }

    /**
     * Records the click event, then starts orderPay, which decides between channel payment and
     * server-side order payment.
     */
    @OnClick(R.id.btn_recharge)
    private void onRechargeClick(View v) {
    	MobclickAgent.onEvent(getActivity(), "Charge_Pay_ButtonClick");
    	
    	orderPay();
    	    	
    }
    
	@Override
	public void findViews() {
	}

	@Override
	public void bindListeners() {
		
		titleBarView.getRightTextView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showCancelAlertDialog();
			}
		});

	}
	
	@Override
	public void bindData() {
		// Rebuilds the service summary, the JSON service list and the total from orderBean, then
		// starts the coupon lookup and the balance split.
		priceLayouts.clear();
		
		Float allPrice = 0f;
		
        StringBuilder sb = new StringBuilder();
        // For services with ids 7 and 9 this yields
        // [{"service_id":"7","count":1},{"service_id":"9","count":1}]; with no services it is
        // "[]".
        sbList = new StringBuilder();
        sbList.append("[");
        
        Date createDate = TimeUtils.strToDate(orderBean.create_time, "yyyy-MM-dd HH:mm:ss");
        
        Date nowDate = new Date(System.currentTimeMillis());
        
        // min is the minute remainder after whole days and hours are removed; e.g. an order
        // created 15 minutes ago gives min 15 and the text "请在5分钟内支付".
        long diff = nowDate.getTime() - createDate.getTime();
        long day = diff / (24 * 60 * 60 * 1000); 
        long hour = (diff / (60 * 60 * 1000) - day * 24); 
        long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
        // More than 20 minutes shows the pay-now text instead of a countdown.
        if (min > 20) {	// 超时的
        	tvTime.setText("请立即支付");
        }else{
        	tvTime.setText(String.format(" 请在%d分钟内支付", 20 - min));
        }
        
    	// With serviceBeans the total is the order's amount; with serviceList it is the sum of
    	// each service's integer amount.
    	if(serviceBeans != null){
    		for (int i = 0; i < serviceBeans.size(); i++) {
    			sb.append(serviceBeans.get(i).name).append("\r\n");
    			
    			sbList.append("{\"service_id\":\"").append(serviceBeans.get(i).id).append("\",\"count\":1}");
    			if (i < serviceBeans.size() -1){
    				sbList.append(",");
    			}
    			
    		}
    		allPrice = Float.parseFloat(orderBean.amount);
    	}else if (serviceList != null){
    		for (int i = 0; i < serviceList.size(); i++) {
    			sb.append(serviceList.get(i).service_name).append("\r\n");
    			
    			// Integer.parseInt throws on a decimal or empty amount.
    			allPrice += Integer.parseInt(serviceList.get(i).amount);
    			
    			sbList.append("{\"service_id\":\"").append(serviceList.get(i).service_id).append("\",\"count\":1}");
    			if (i < serviceList.size() -1){
    				sbList.append(",");
    			}
    		}
    	}
    	
    	// Float formatting shows e.g. 50 as "¥50.0".
    	tvAllPrice.setText(String.format("¥%s", allPrice));
    	
    	sbList.append("]");
    	
        // The order code and creation time are appended to whatever label text the layout already
        // set.
        tvOrderNO.setText(String.format("%s%s", tvOrderNO.getText().toString(), orderBean.code));
        tvOrderCreateDate.setText(String.format("%s%s", tvOrderCreateDate.getText().toString(), orderBean.create_time));
        
        // The coupon request is asynchronous, so computePrice runs before any coupon data arrives.
        getAvailableCoupon(sbList.toString());
        
        tvSerices.setText(sb.toString().trim());
        
        // Without a coupon selected, computePrice decides here whether the payment channels stay
        // visible.
        computePrice(allPrice);
	}

	
	/**
	 * Splits price into balance and remaining payment, storing the remainder in finalAmount for
	 * orderPay. A null, empty or negative balance is treated as 0 and saved back. With a coupon
	 * whose provider_id is "2" or "4", the full price is shown and the balance ignored.
	 */
	private void computePrice(Float price){
        String balance = mainApp.getBalance();
        
        if (null == balance || balance.equals("") || Double.parseDouble(balance) < 0) {
            balance = "0";
            mainApp.setBalance("0");
        }

        balanceTV.setText(String.format("%s元", FormatPriceUtil.formatBalance(balance)));
        
        float fBalance = Float.parseFloat(balance);
        
        // Provider "2" and "4" coupons are later routed to the CCB and SZ payments in orderPay, so
        // the channel list is hidden.
        if(coupon != null && coupon.provider_id != null && (coupon.provider_id.equals("2") || coupon.provider_id.equals("4"))){
        	llPayRoot.setVisibility(View.GONE);
        	anyPriceValueET.setText(String.format("¥%s", price));
        	tvSurplusValue.setText("-¥0");
        	finalAmount = price;
        } else if (fBalance >= price){
            // 余额足够：隐藏支付方式，按默认方式走余额支付
            finalAmount = 0;
            // Price 50 with balance 60: nothing remains to pay, so finalAmount is 0 and the
            // channels are hidden.
            currentRechargeType = RECHARGE_TYPE_ALIPAY;
            tvSurplusValue.setText(String.format("-¥%s", price));
            anyPriceValueET.setText("¥0");
            
            llPayRoot.setVisibility(View.GONE);
        } else {
        	// Price 50 with balance 30: the balance covers 30 and finalAmount becomes 20.
        	finalAmount = price-fBalance;
            tvSurplusValue.setText(String.format("-¥%s",  FormatPriceUtil.formatBalance(fBalance+"")));
            anyPriceValueET.setText(String.format("¥%s",  FormatPriceUtil.formatBalance(finalAmount+"")));
        }
	}
	
	/**
	 * 显示成功提示页
	 */
	protected void showSuccessTips(){
		// Confirming opens OrderInfoActivity with the current orderBean, then closes this screen.
		showAlertDialog("亲，您的订单已经成功发送给指定的美车师，他在接单后会第一时间联系您，若20分钟后未联系您，订单将失效，请耐心等待，不要重复下单！", "确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
				intent.putExtra(OrderInfoBean.class.getSimpleName(), orderBean);
				startActivity(intent);
				
				finish();
			}
		});	
	}
	
    /**
     * Closes the service-choice and add-order screens through their static instance fields and
     * switches the main pager to its page at index 1, skipping any that are null.
     */
    private void gotoMainActivity(){
    	// 关闭ServiceChooseActivity
    	if (ServiceChooseActivity.instance != null){
    		ServiceChooseActivity.instance.finish();
    	}
    	
    	// 关闭AddOrderActivity
    	if (AddOrderActivity.instance != null){
    		AddOrderActivity.instance.finish();
    	}
    	
    	if (MainActivityContainer.instance != null){
            MainActivityContainer.instance.mPager.setCurrentItem(1);
    	}
    }
	
	/**
	 * Runs gotoMainActivity before the base teardown so the screens behind this one are closed
	 * too.
	 */
	@Override
	public void onDestroy() {
		
		gotoMainActivity();
		
        super.onDestroy();
	}

    @Override
    public void refreshData() {
    }
    
    /**
     * After a pay attempt (bCheckPay), returning from an external payment app or page triggers a
     * server check of whether the order is paid.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        StatService.onResume(this);
    	// This overwrites the "元" text set by computePrice with a bracketed "¥" format.
    	balanceTV.setText(String.format("(¥%s)", FormatPriceUtil.formatBalance(mainApp.getBalance())));
    	
    	if (bCheckPay){
    		showPayDialog();
    	}
    }
    
    /**
     * Pairs with the registration in initBroadcastReceiver.
     */
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	
    	getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    	
        StatService.onPause(this);
    }
    
    /**
     * Queries the server for the order's pay status and shows the success tip when pay_success is
     * true, else the retry dialog. The query is skipped when the broadcast already reported
     * completion, when a provider "2" or "4" coupon is in use, or when there is no order.
     */
    protected void showPayDialog(){
    	Api api = new Api(getActivity(), new OnNetRequst(true){

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				try {
					JSONObject json = new JSONObject(t);
					Boolean b = (Boolean) json.get("pay_success");
					if (b){
						showSuccessTips();
					} else {
						callFailure();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtils.i("支付--->"+t);
			}
    		
    	});
    	
        // A reply whose JSON cannot be parsed is only printed; no dialog is shown.
        if (!bPushMsg && (coupon == null || coupon.provider_id == null || (!coupon.provider_id.equals("2") && !coupon.provider_id.equals("4")))
        		&& orderBean != null){
        	api.getQueryPay(orderBean.order_id);
        }
    }
    
    /**
     * Set when the order-complete broadcast arrives, so later resumes do not query the server
     * again.
     */
    protected Boolean bPushMsg = false;
    /**
     * True from the moment orderPay runs until the coupon chooser is opened; gates both the
     * broadcast tip and the resume check.
     */
    protected Boolean bCheckPay = false;
    /**
     * "继续支付" only dismisses the dialog and leaves the screen open; "放弃支付" also closes the screen.
     */
    private void callFailure(){
    	// 是否重新支付
    	showAlertDialog("支付失败，是否继续完成支付?", "继续支付", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, "放弃支付", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				finish();
			}
		});
    }
    
    // 订单数据存储
    private void saveOrderInfoToLocal(){
    	// Stores "orderId,serial" under "order_ccb", with "-" as the serial when there is no
    	// coupon, e.g. "1001,-".
    	String serialNO = "-";
    	if (coupon != null && coupon.serial_no != null){
    		serialNO = coupon.serial_no;
    	}
    	mainApp.setPreference("order_ccb", orderBean.order_id+","+serialNO);
    }
    
    /**
     * Sets bCheckPay, then pays. CCB and SZ types pay finalAmount directly and save the order
     * locally. Otherwise a provider "2" or "4" coupon forces the CCB or SZ payment. Any other case
     * asks the server to pay the order, which replies with either a top-up demand or the completed
     * order.
     */
    protected void orderPay() {
    	this.bCheckPay = true;
    	
        if (currentRechargeType == RECHARGE_TYPE_CCB) {
            rechargePriceByCCB(finalAmount+"");
            saveOrderInfoToLocal();
        } else if (currentRechargeType == RECHARGE_TYPE_SZ) {
            rechargePriceBySZ(finalAmount+"");
            saveOrderInfoToLocal();
        } else {	// 支付宝、微信和银联
        	// Coupon routing applies only when Alipay, WX or bank is selected, and overrides that
        	// selection.
        	if (coupon != null && coupon.provider_id != null){
        		if (coupon.provider_id.equals("2")){
        			rechargePriceByCCB(finalAmount+"");
        			saveOrderInfoToLocal();
        			return;
        		} else if (coupon.provider_id.equals("4")) {
        			rechargePriceBySZ(finalAmount+"");
        			saveOrderInfoToLocal();
        			return;
        		}
        	}
        	
            // OnNetRequst is created with true, and the reply is handled only in onSuccess.
            Api api = new Api(getActivity(), new OnNetRequst(true){
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);

                    LogUtils.i("支付--->"+t);
                    
                    RechargeBean rb = JSONUtils.fromJson(t, RechargeBean.class);
                    
                    // charge true means the balance is short: the returned price, e.g. "1,200.00",
                    // becomes finalAmount 1200.0 and is topped up through the selected channel.
                    if (rb.charge){	// 需要补充支付
                    	finalAmount = Float.parseFloat(rb.price.replaceAll(",", ""));
                    	
                    	anyPriceValueET.setText(String.format("¥%s", FormatPriceUtil.formatBalance(rb.price)));
                    	
                    	rechargeActionByAlipayOrUPPay(rb.price);
                    }else{
                    	// Makes order_id and id equal, taking id when order_id is empty, so later
                    	// code can read either.
                    	if (rb.order.order_id == null || rb.order.order_id.length() == 0){
                    		rb.order.order_id = rb.order.id;
                    	} else {
                    		rb.order.id = rb.order.order_id;
                    	}
                    	
                    	// The server's order replaces the local one before the success tip passes
                    	// it to OrderInfoActivity.
                    	orderBean = rb.order;
                    	
                		showSuccessTips();
                    }
                }
            });
            
            // An empty serial number means no coupon.
            String serialNO = "";
            if (coupon != null && coupon.serial_no != null){
            	serialNO = coupon.serial_no;
            }
            api.orderPay(mainApp.getUID(), orderBean.order_id, "1", serialNO, "");
        }
    }
    
    @OnClick(R.id.coupon_root)
    public void onCouponClick(View v) {
    	
        startCouponsActivity();
        
    }
    
    /**
     * Fetches coupons usable for the given JSON service list. The coupon row is disabled while the
     * request runs and re-enabled on success or failure. A non-OK reply leaves the prompt text
     * unchanged.
     */
    public void getAvailableCoupon(String serviceList){
    	
        Api api = new Api(getActivity(), new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                
                llCouponRoot.setEnabled(false);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                
                LogUtils.i("优惠劵--->" + t);
                
                llCouponRoot.setEnabled(true);

                CouponGroupResponse response = JSONUtils.fromJson(t, CouponGroupResponse.class);
                
                if ("OK".equals(response.status)) {
                	// Only a non-empty result sets bHasCoupon and couponGroup; an empty one keeps
                	// the add-coupon prompt.
                	if (response.size() > 0){
                		
                		couponGroup = response.getCouponGroup();
                		bHasCoupon = true;
                		tvCouponValue.setText("请选择优惠券");
                	}else{
                		tvCouponValue.setText("无可用优惠券，点击添加");
                	}
                } 
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                
                llCouponRoot.setEnabled(true);
            }
            
        });
        
        api.getAvailableCoupon(mainApp.getUID(), serviceList);
    }
    
    /**
     * Row that opens the coupon chooser; getAvailableCoupon disables it while a request runs.
     */
    @ViewInject(R.id.coupon_root)
    protected RelativeLayout llCouponRoot;
    
    /**
     * Opens the coupon chooser for a result under REQUEST_CODE_CHOOSE_COUPON. Without known
     * coupons it opens AddCouponActivity; otherwise it opens CouponListActivity with the groups,
     * the service list and the chosen serial, or "" if none.
     */
    protected void startCouponsActivity(){
    	// Clearing the flag stops onResume from querying pay status when returning from the
    	// chooser.
    	bCheckPay = false;
    	if(!bHasCoupon){
            Intent couponIntent = new Intent();
            couponIntent.putExtra("isChoose", true);
            couponIntent.setClass(getActivity(), AddCouponActivity.class);
            startActivityForResult(couponIntent, REQUEST_CODE_CHOOSE_COUPON);
    	}else{
    		
            Intent couponIntent = new Intent();
            couponIntent.putExtra("isChoose", true);
            
            couponIntent.putExtra("coupons", (Serializable) couponGroup);
            couponIntent.putExtra("servicesList", sbList.toString());
            
            if (coupon != null){
            	couponIntent.putExtra("chooseCoupon", coupon.serial_no);
            } else {
            	couponIntent.putExtra("chooseCoupon", "");
            }
            couponIntent.setClass(getActivity(), CouponListActivity.class);
            startActivityForResult(couponIntent, REQUEST_CODE_CHOOSE_COUPON);
    	}
    }

}
