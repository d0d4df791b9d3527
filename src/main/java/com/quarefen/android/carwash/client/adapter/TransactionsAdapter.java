/*
 * Shows a transaction history in which each TransactionBean row is labeled as either a payment or
 * a recharge, with its time, signed amount and invoice status. A non-empty pay_type makes the row
 * a payment: its code maps to a payment-method label and the amount has no sign. Otherwise
 * recharge_type maps to a recharge-channel label and the amount gets a plus sign. updateData swaps
 * in a new list and addData appends to the current one, and both refresh the view.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.TransactionBean;
import com.quarefen.android.carwash.client.utils.ViewHolder;

import java.util.List;

public class TransactionsAdapter extends BaseAdapter {
    private Context context;
    private List<TransactionBean> list;
    private LayoutInflater myInflater = null;

    public TransactionsAdapter(Context context, List<TransactionBean> list) {
        this.context = context;
        this.list = list;
        myInflater = LayoutInflater.from(context);
    }

    /**
     * The tag argument is ignored, so this builds the same adapter as the two-argument
     * constructor.
     */
    public TransactionsAdapter(Context context, List<TransactionBean> list, int tag) {
        this.context = context;
        this.list = list;
        myInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TransactionBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 更新列表数据
     *
     * @param newItems
     */
    public void updateData(List<TransactionBean> newItems) {
        // A null list is ignored and the current data stays; otherwise the caller's list is kept
        // by reference.
        if (newItems != null) {
            list = newItems;
            notifyDataSetChanged();
        }
    }

    /**
     * 添加列表数据
     *
     * @param newItems
     */
    public void addData(List<TransactionBean> newItems) {
        // Appends into the current list object itself, so a list shared with the caller grows too.
        if (list != null && newItems != null) {
            list.addAll(newItems);
            notifyDataSetChanged();
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A view is inflated only when no recycled view is given; the child views are fetched
        // through ViewHolder.get on every bind.
        if (view == null) {
            view = myInflater.inflate(R.layout.listitem_transactions_item, null);
        }
        TransactionBean bean = getItem(position);

        TextView tvTime = (TextView) ViewHolder.get(view, R.id.txt_recharge_time);
        TextView tvPrice = (TextView) ViewHolder.get(view, R.id.price);
        TextView tvName = (TextView) ViewHolder.get(view, R.id.name);

        TextView tvHasMadeInvoice = (TextView) ViewHolder.get(view, R.id.has_made_invoice);

        Button btnAddInvoice = (Button) ViewHolder.get(view, R.id.make_invoice);

        tvTime.setText(bean.create_time);
        String payType = "";
        String flag = "+";
        // "".equals(null) is false, so a null pay_type also counts as a payment and gets the
        // fallback label. For example, pay_type "6" with amount "20" shows the WeChat label and
        // 20元.
        if (!"".equals(bean.pay_type)) {
            flag = "";
            if ("1".equals(bean.pay_type)) {
                payType = "余额支付";
            } else if ("2".equals(bean.pay_type)) {
                payType = "积分支付";
            } else if ("3".equals(bean.pay_type)) {
                payType = "优惠券支付";
            } else if ("4".equals(bean.pay_type)) {
                payType = "激活码支付";
            } else if ("5".equals(bean.pay_type)) {
                payType = "建行支付";
            } else if ("6".equals(bean.pay_type)) {
                payType = "微信支付";
            } else if ("8".equals(bean.pay_type)) {
                payType = "系统支付";
            } else if ("9".equals(bean.pay_type)) {
                payType = "苏州银行支付";
            } else {
                payType = "其它支付";
            }

        } else if (!"".equals(bean.recharge_type)) {
            if ("1".equals(bean.recharge_type)) {
                payType = "银联充值";
            } else if ("2".equals(bean.recharge_type)) {
                payType = "支付宝充值";
            } else if ("3".equals(bean.recharge_type)) {
                payType = "充值卡充值";
            }
            else if ("5".equals(bean.recharge_type)) {
                payType = "建行充值";
            }  else if ("6".equals(bean.recharge_type)) {
                payType = "微信充值";
            }
            else if ("8".equals(bean.recharge_type)) {
                payType = "系统充值";
            }
            else if ("9".equals(bean.recharge_type)) {
                payType = "苏州银行充值";
            }
        }

        tvName.setText(payType);
        tvPrice.setText(flag + bean.amount + "元");

        // The invoiced label shows only for recharge rows whose has_invoice is "1"; payment rows
        // and recharges without an invoice hide it.
        if (!TextUtils.isEmpty(bean.recharge_type) && "0".equals(bean.has_invoice)) {
            tvHasMadeInvoice.setVisibility(View.GONE);

        } else if (!TextUtils.isEmpty(bean.recharge_type) && "1".equals(bean.has_invoice)) {
            tvHasMadeInvoice.setVisibility(View.VISIBLE);
            btnAddInvoice.setVisibility(View.GONE);
        } else {
            tvHasMadeInvoice.setVisibility(View.GONE);
        }
        // This check runs last, so it overrides a has_invoice of "1" for these two recharge codes.
        if("3".equals(bean.recharge_type)||"8".equals(bean.recharge_type)){
            //充值卡充值和系统充值无需开具发票
            tvHasMadeInvoice.setVisibility(View.GONE);
        }


        return view;
    }


}
