/*
 * Shows a membership plan passed in through the fragment arguments and lets the user pick a car.
 * It then creates a VIP order for that car and opens the recharge screen with the order details.
 * The selected car starts as the one stored in mainApp and is replaced whenever the car list
 * returns a new one. Each car change triggers getCarExpire, which fills expireDateBean
 * asynchronously; addMemberOrder later reads it when it builds the details. The community id and
 * name come from the host activity's intent extras, not from the fragment arguments.
 */
package com.quarefen.android.carwash.client.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.CarListActivity;
import com.quarefen.android.carwash.client.activity.ReChargeActivity;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.api.OnNetRequst;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.BaseBeanV2;
import com.quarefen.android.carwash.client.bean.CarBean;
import com.quarefen.android.carwash.client.bean.MembersForSell;
import com.quarefen.android.carwash.client.bean.VIPOrderDetails;
import com.quarefen.android.carwash.client.bean.VIPOrderInfoBean;
import com.quarefen.android.carwash.client.utils.DisplayOptions;
import com.quarefen.android.carwash.client.utils.TimeUtils;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 * 创建VIP订单
 */
@SuppressLint("ValidFragment")
public class AddVIPOrderFragment extends FragmentBase implements
		View.OnClickListener {

	
	/**
	 * Stores the plan under the key "serviceBeans", which onCreateView reads back, so the fragment
	 * must be created this way or getArguments returns nothing to read.
	 */
	public static AddVIPOrderFragment newInstance(MembersForSell serviceBeans) {
		AddVIPOrderFragment fragment = new AddVIPOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("serviceBeans", serviceBeans);
		fragment.setArguments(bundle);
		return fragment;
	}

	private MembersForSell serviceBeans;

	@ViewInject(R.id.member_name)
	private TextView tvName;
	@ViewInject(R.id.member_description)
	private TextView tvDescription;
	@ViewInject(R.id.member_price)
	private TextView tvPrice;
	@ViewInject(R.id.member_original_price)
	private TextView tvOriginalPrice;

	@ViewInject(R.id.add_order_tel)
	private EditText tvTel;
	@ViewInject(R.id.add_order_park)
	private EditText tvPark;
	@ViewInject(R.id.add_order_carno)
	private TextView tvCarNo;
	@ViewInject(R.id.add_order_confirm_btn)
	private Button btnConfirm;
	@ViewInject(R.id.add_order_park_details)
	private EditText etDetails;

	@ViewInject(R.id.llSelectCar)
	private LinearLayout llSelectCar;
	@ViewInject(R.id.service_image)
	private ImageView ivServiceImage;

	private DisplayImageOptions bio;

	View fragView;
	/**
	 * Currently selected car; null means no car is chosen, which makes validate fail and stops
	 * both network requests from being sent.
	 */
	CarBean carBean ;
	/**
	 * Links the car-list launch in onChooseCarNoClick to the matching case in onActivityResult.
	 */
	public static final int REQUEST_CODE_CHOOSE_CAR_NO = 6543;
	/**
	 * Filled only by the getCarExpire response; if the order succeeds before that response
	 * arrives, the order details carry no dates.
	 */
	ExpireDateBean expireDateBean;
	String communityId="";
	String communityName="";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_add_order_vip, container,
				false);
		ViewUtils.inject(this, fragView);

		serviceBeans = (MembersForSell) getArguments().getSerializable(
				"serviceBeans");
		// Host activity's intent must carry extras, since getExtras is dereferenced directly here
		// and on the next line.
		communityId = getActivity().getIntent().getExtras().getString("communityId");
		communityName=getActivity().getIntent().getExtras().getString("communityName");
		// Loaded before getCarExpire runs because that method sends its request only when a car is
		// already set.
		carBean = mainApp.getCarBean();
		
		bio = DisplayOptions.getListOptions(
				R.drawable.img_loading_for_viewpager_s,
				R.drawable.unable_show_img_for_viewpager_s);
		
		assert (serviceBeans != null);
		getCarExpire(serviceBeans.validate_period_month);
		
		// Needs the injected views and serviceBeans, so it must stay after ViewUtils.inject and
		// the argument read.
		initComponent();
		
		// The plate text written here is what validate later checks for emptiness.
		getDefaultCar();
		bindListeners();
		return fragView;
	}

	private void initComponent() {
		if (serviceBeans != null) {
			tvCarNo.setText("");
			if (!mainApp.checkIsLogin()) {
				tvTel.setText("");
				tvTel.setHint("点击登录");
			} else {
				tvTel.setText(mainApp.getMobile());
			}
			tvTel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			btnConfirm.setOnClickListener(this);
			tvName.setText(serviceBeans.getTitle());
			tvPrice.setText("￥" + serviceBeans.getCurrentPrice());
			tvOriginalPrice.setText("原价" + serviceBeans.getReferencePrice());
			// setFlags replaces every paint flag, so anti-aliasing is listed again next to the
			// strike-through.
			tvOriginalPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			tvPark.setText(communityName);
			
			// Loads only for a non-empty URL, at a 130x100 target size; only the completion
			// callback sets the bitmap, so a failed load leaves the image view as it was.
			if(serviceBeans.getImageUrl()!=null && serviceBeans.getImageUrl().length()>0){
					ImageLoader.getInstance().loadImage(serviceBeans.getImageUrl(), new ImageSize(130, 100), bio, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String paramString, View paramView) {
					}
	
					@Override
					public void onLoadingFailed(String paramString, View paramView, FailReason paramFailReason) {
					}
	
					@Override
					public void onLoadingComplete(String paramString, View paramView,Bitmap loadedImage) {
						ivServiceImage.setImageBitmap(loadedImage);
					}
	
					@Override
					public void onLoadingCancelled(String paramString,View paramView) {
					}
				});
			}
			
		}
	}

	
	
	 private void getCarExpire(final String period){
         // The request object is built unconditionally, but the query is sent only when a car is
         // set; the response fills expireDateBean and the validity line.
         Api api = new Api(getActivity(), new OnNetRequst(true,"正在请求下单，请稍后") {

                  @Override
                  public void onSuccess(String response) {
                           super.onSuccess(response);
                           
                           expireDateBean=JSONUtils.fromJson(response,ExpireDateBean.class);
                           if(expireDateBean!=null){
                              // Both dates pass through TimeUtils.formatDateString and are joined
                              // with "~"; if parsing yields null, the description keeps its
                              // previous text.
                              tvDescription.setText("有效期："+TimeUtils.formatDateString(expireDateBean.date.start_date)+"~"+TimeUtils.formatDateString(expireDateBean.date.expiration_date));
                           }
                  }
         });
         if(carBean!=null)
         {
          api.getCarVIPExpire(carBean.id,period);
         }
    }
	
	
	@Override
	public void findViews() {

	}

	@Override
	public void bindListeners() {

	}

	@Override
	public void bindData() {

	}

	@Override
	public void refreshData() {

	}


	@Override
	public void onClick(View v) {
		// Recorded before the switch, so every click routed here is counted, though only the
		// confirm button acts.
		MobclickAgent.onEvent(getActivity(), "Make_Order_ButtonClick");
		switch (v.getId()) {
		case R.id.add_order_confirm_btn:
			if (validate()) {
				addMemberOrder();
			}
			break;
		
		default:
			break;
		}

	}

	/**
	 * Bound through ViewUtils.inject in onCreateView rather than through a listener set by hand.
	 */
	@OnClick(R.id.llSelectCar)
	public void onChooseCarNoClick(View v) {
		Intent mIntent = new Intent(getActivity(), CarListActivity.class);
		startActivityForResult(mIntent, REQUEST_CODE_CHOOSE_CAR_NO);
		MobclickAgent.onEvent(getActivity(), "Prepare_Order_SelectCar");
	}

	@OnClick(R.id.btnlist)
	public void onListClick(View v) {
		finish();
	}

	/**
	 * 创建VIP订单，成功后跳转到充值页面
	 */
	private void addMemberOrder() {
		// The confirm button is disabled when the request starts and re-enabled on result error,
		// success and failure, so the order cannot be submitted twice while one is pending.
		Api api = new Api(getActivity(), new OnNetRequst(true,"正在请求下单，请稍后") {

			@Override
			public void onStart() {
				super.onStart();
				btnConfirm.setEnabled(false);
			}

			@Override
			public void onResultError(BaseBeanV2 bean) {
				super.onResultError(bean);
				btnConfirm.setEnabled(true);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.i("获取当前订单--->" + t);

				btnConfirm.setEnabled(true);
				VIPOrderInfoBean bean = JSONUtils.fromJson(t,VIPOrderInfoBean.class);
				if(bean!=null){
					Intent rechargeIntent=new Intent(getActivity(),ReChargeActivity.class);
					rechargeIntent.putExtra(MembersForSell.class.getSimpleName(), serviceBeans);
					// Makes id and order_id agree when either is present: a response with id "42"
					// and no order_id ends with order_id "42", which is the value passed on in the
					// details.
					if(bean.order_id==null)
						bean.order_id=bean.id;
					else
						if(bean.id==null) bean.id=bean.order_id;
					
					rechargeIntent.putExtra("vip", true);
					VIPOrderDetails vipOrderInfoBean =new VIPOrderDetails();
					vipOrderInfoBean.final_amount=bean.final_amount;
					// carBean was non-null when the request was sent, because the request is only
					// issued inside that check.
					vipOrderInfoBean.carBrand=carBean.brand;
					vipOrderInfoBean.address=bean.address;
					vipOrderInfoBean.carColor=carBean.color;
					vipOrderInfoBean.carNo=carBean.car_no;
					vipOrderInfoBean.discount_price=bean.discount_price;
					if(expireDateBean!=null)
					{
						vipOrderInfoBean.start_date=expireDateBean.date.start_date;
						vipOrderInfoBean.expiration_date=expireDateBean.date.expiration_date;
					}
					vipOrderInfoBean.order_id=bean.order_id;
					// Appending an empty string turns the goods id into the string the details
					// field holds.
					vipOrderInfoBean.goodsId=serviceBeans.getGoodsId()+"";
					vipOrderInfoBean.mobile=bean.mobile;
					vipOrderInfoBean.goodsName=serviceBeans.getTitle();
					
					rechargeIntent.putExtra(VIPOrderDetails.class.getSimpleName(), vipOrderInfoBean);
					startActivity(rechargeIntent);
					// Closes this form once the recharge screen has been started.
					finish();
				}
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				btnConfirm.setEnabled(true);
				LogUtils.i("onFailure--->" + strMsg);
				try {
					// Any exception raised while showing the dialog is printed and swallowed, so
					// the failure callback still returns normally.
					showAlertDialog("下单超时,请检查网络是否正常",
							"确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		if(carBean!=null)
		{
			// The detail text is passed as typed; the plan's goods id is sent as a string.
			api.getVIPCreate(communityId, serviceBeans.getGoodsId()+"", carBean.id,
					etDetails.getText().toString());
		}
		
	}

	/**
	 * Checks, in order: login, chosen car, plate text, park text. The first one that fails shows a
	 * toast, or for a logged-out user opens ReChargeActivity, and the method returns false.
	 */
	private boolean validate() {
		boolean validateFlag = false;

		if (!mainApp.checkIsLogin()) {
			transferToActivity(getActivity(), ReChargeActivity.class);
		} else {
			if (carBean == null) {
					showShortToast("请选择车辆");
			} else {
				String carNoStr = tvCarNo.getText().toString();
				if (TextUtils.isEmpty(carNoStr)) {
					showShortToast("车牌号不能为空");
				} else {
					if (tvPark.getText().toString().length() == 0) {
						showShortToast("请确认您的车辆的具体位置");
					} else {
						validateFlag = true;
					}
				}
			}
		}
		return validateFlag ;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_CHOOSE_CAR_NO:
			// A null result intent (for example when the user cancels) throws here. Any such
			// failure keeps the previously chosen car, matching the shown plate.
			CarBean chosen = null;
			try {
				chosen = (CarBean) data.getSerializableExtra(CarBean.class
						.getSimpleName());
				
			} catch (Exception e) {
				e.printStackTrace();
				chosen=null;
			}
			
			// A new car replaces the current one, updates the plate, is saved in mainApp and
			// triggers a fresh expiry query for the same plan period.
			if(chosen!=null){
				carBean = chosen;
				tvCarNo.setText(carBean.car_no);
				mainApp.setCarBean(carBean);
				getCarExpire(serviceBeans.validate_period_month);
			}
			break;

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so page time is tracked between resume and pause.
		StatService.onResume(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	
	/**
	 * With no stored car, the plate is cleared and the hint shown instead, so validate sees empty
	 * text and rejects the order.
	 */
	public void getDefaultCar(){
	      
        if(carBean!=null){
            tvCarNo.setText(carBean.car_no);
                
        }
        else {
            tvCarNo.setText("");
            tvCarNo.setHint("未设置车辆信息");
        }	        
	}
	
	/**
	 * Response shape read by getCarExpire: a date object holding start and expiration strings,
	 * used for the description and copied into the order details.
	 */
	public class ExpireDateBean extends BaseBeanV2 implements Serializable{
        
        public ExpireDate date;

        public class ExpireDate { 
         public String start_date;
         public String expiration_date;
        } 
	}
	
	
}
