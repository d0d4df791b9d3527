/*
 * Collects invoice details for one transaction and submits them to the server. onCreateView
 * restores the bean, shows its amount and pre-fills the phone. The submit handler checks every
 * field, then addInvoice posts them with the amount's absolute value. An OK status leaves the
 * screen through the back action; any other reply or a network failure shows a toast. getInvoices
 * issues a listing request whose reply is only logged.
 */
package com.quarefen.android.carwash.client.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.api.Api;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.quarefen.android.carwash.client.bean.InvoiceResponse;
import com.quarefen.android.carwash.client.bean.TransactionBean;
import com.quarefen.android.common.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Invoice request form for one transaction. The constructor keeps the bean in the arguments, so a
 * fragment that Android recreates has it too; it must be non-null, because initComponent reads
 * bean.amount.
 */
public class InvoiceAddFragment extends FragmentBase
{
	@ViewInject(R.id.invoice_taitou)
	private EditText etTaitou;
	@ViewInject(R.id.invoice_content)
	private EditText etContent;
	@ViewInject(R.id.invoice_phone)
	private EditText etPhone;
	@ViewInject(R.id.invoice_address)
	private EditText etAddr;
	@ViewInject(R.id.invoice_email_no)
	private EditText etEmailNo;
	@ViewInject(R.id.invoice_amount)
	private TextView tvAmount;
	@ViewInject(R.id.invoice_receive)
	private EditText etReceiver;

	View fragView;

	/**
	 * Restored from the arguments in onCreateView. Its amount and id feed both the display and the
	 * request.
	 */
	private TransactionBean bean;

	@OnClick(R.id.invoice_add_back_ll_main)
	public void onBackClick(View v)
	{
		finish();
	}

	@OnClick(R.id.invoice_send_btn)
	public void onSubmit(View v)
	{
		// The analytics event is sent as soon as the request is issued, before any server reply.
		if (validate())
		{
			addInvoice();
			MobclickAgent.onEvent(getActivity(), "Balance_Invoice_Success");
		}

	}

	/**
	 * Android uses this constructor when it recreates the fragment, and the saved arguments are
	 * restored on the new instance.
	 */
	public InvoiceAddFragment()
	{
	}

	public InvoiceAddFragment(TransactionBean bean)
	{
		Bundle args = new Bundle();
		args.putSerializable(TransactionBean.class.getSimpleName(), bean);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		bean = (TransactionBean) getArguments().getSerializable(TransactionBean.class.getSimpleName());
		fragView = inflater.inflate(R.layout.fragment_invoice_add, container, false);
		ViewUtils.inject(this, fragView);
		initComponent();
		return fragView;
	}

	/**
	 * 查询发票列表
	 */
	public void getInvoices()
	{
		Api api = new Api(getActivity(), new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				LogUtils.i("成功---->" + t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				LogUtils.i("超时---->" + strMsg);
			}
		});
		// The reply changes nothing on screen; success and failure are only logged.
		api.getInvoices(mainApp.getUID(), "", "1");

	}

	private void initComponent()
	{
		// The amount is shown as stored, sign included. For example, -25.5 shows as ￥-25.5, while
		// addInvoice sends 25.5.
		tvAmount.setText("￥" + bean.amount);
		// The phone is pre-filled from the account, and the user can still edit it before
		// submitting.
		etPhone.setText(mainApp.getMobile());
	}

	private boolean validate()
	{
		// Fields are checked in this fixed order and only the first empty one gets a toast.
		// Reaching the final else means all six are filled.
		if (TextUtils.isEmpty(etAddr.getText().toString()))
		{
			showShortToast("邮件地址不能为空");
		} else if (TextUtils.isEmpty(etContent.getText().toString()))
		{
			showShortToast("发票内容不能为空");
		} else if (TextUtils.isEmpty(etEmailNo.getText().toString()))
		{
			showShortToast("邮件编码不能为空");
		} else if (TextUtils.isEmpty(etTaitou.getText().toString()))
		{
			showShortToast("发票抬头不能为空");
		} else if (TextUtils.isEmpty(etReceiver.getText().toString()))
		{
			showShortToast("收件人不能为空");
		} else if (TextUtils.isEmpty(etPhone.getText().toString()))
		{
			showShortToast("联系电话不能为空");
		} else
		{
			return true;
		}

		return false;

	}

	/**
	 * 添加发票
	 */
	public void addInvoice()
	{
		Api api = new Api(getActivity(), new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				LogUtils.i("------>add invoice" + t);
				InvoiceResponse response = JSONUtils.fromJson(t, InvoiceResponse.class);
				// Comparing with "OK".equals tolerates a null status, which counts as failure.
				if ("OK".equals(response.status))
				{
					// Success leaves the form through the host's back handling rather than by
					// finishing the activity.
					getActivity().onBackPressed();
				} else
				{
					showShortToast("开发票请求提交失败");
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				LogUtils.i("超时-->" + strMsg);
				showShortToast("开发票请求提交超时");
			}
		});

		// The sign is dropped before sending. An amount of -25.5 becomes 25.5 and is sent as the
		// string "25.5".
		double amount = Double.valueOf(bean.amount);
		double absAmount = Math.abs(amount);
		
		api.addInvoice(mainApp.getUID(), bean.id, etTaitou.getText().toString(), etContent.getText().toString(), etPhone.getText().toString(), etAddr.getText().toString(),
				etEmailNo.getText().toString(), absAmount + "", etReceiver.getText().toString());
	}

	@Override
	public void findViews()
	{
	}

	@Override
	public void bindListeners()
	{
	}

	@Override
	public void bindData()
	{
	}

	@Override
	public void refreshData()
	{
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// This call is paired with the one in onPause so the statistics service can time this
		// page.
		StatService.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}
}
