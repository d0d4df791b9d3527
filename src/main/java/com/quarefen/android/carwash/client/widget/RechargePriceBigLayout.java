/*
 * A selectable tile for one recharge option that shows the amount and the bonus on two lines. Each
 * constructor inflates its layout into the view itself and caches the child views, so the context
 * must be an Activity or the cast throws. bindInfo fills the text and stores the bean as the
 * view's tag. setSelected, setUnSelected and toggleSelectedFlag keep a private flag and repaint
 * the tile to match: white text on the pressed orange background when selected, yellow on the
 * normal background when not.
 */
package com.quarefen.android.carwash.client.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.RechargeAllowanceBean;

public class RechargePriceBigLayout extends LinearLayout {

    private String TAG = "RechargePriceLayout";
    private Context mContext;
    private TextView price_value;

    private TextView price_value2;
    private boolean isSelected = false;
    private View price_split_line;
    LinearLayout paytype_root;

    public RechargePriceBigLayout(Context context) {
        super(context);
        mContext = context;
        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.widget_recharge_price_select_big, this);
        linkUiVar();
    }

    public RechargePriceBigLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.widget_recharge_price_select_big, this);
        linkUiVar();

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
    }

    private void linkUiVar() {
        paytype_root = (LinearLayout) this.findViewById(R.id.paytype_root);
        price_value = (TextView) findViewById(R.id.price_value);
        this.price_split_line = this.findViewById(R.id.price_split_line);
        price_value2 = (TextView) findViewById(R.id.price_value_2);
    }

    public void bindInfo(RechargeAllowanceBean bean) {
        if (bean != null) {
            price_value.setText(bean.amount);
            // An empty or null allowance, or the string "0", shows the no-discount label;
            // otherwise, e.g., allowance "50" shows 送50元.
            if (TextUtils.isEmpty(bean.allowance) || "0".equals(bean.allowance)) {
                price_value2.setText("无优惠");
            } else {
                price_value2.setText("送" + bean.allowance + "元");
            }
            // The bean is kept as the tag so a click handler can recover the chosen option with
            // getTag; a null bean leaves the text and tag unchanged.
            setTag(bean);
        }
    }

    /**
     * A no-argument overload, separate from View.setSelected(boolean), so it changes only this
     * class's flag and colours, not the view's own selected state; it always returns true.
     */
    public boolean setSelected() {
        isSelected = true;
        price_value.setTextColor(getResources().getColor(R.color.white));
        price_value2.setTextColor(getResources().getColor(R.color.white));
        paytype_root.setBackgroundResource(R.drawable.shape_corner_none_orange_pressed);
        price_split_line.setBackgroundColor(getResources().getColor(R.color.white));
        return isSelected;
    }

    public boolean setUnSelected() {
        isSelected = false;
        price_value.setTextColor(getResources().getColor(R.color.common_yellow_normal));
        price_value2.setTextColor(getResources().getColor(R.color.common_yellow_normal));
        paytype_root.setBackgroundResource(R.drawable.shape_corner_none_orange_normal);
        price_split_line.setBackgroundColor(getResources().getColor(R.color.common_yellow_normal));
        return isSelected;
    }

    public boolean getSelectedStatus() {
        return isSelected;
    }

    /**
     * Flips the flag and applies the same styling as setSelected or setUnSelected, e.g. from
     * unselected it turns the tile white on pressed orange and returns true.
     */
    public boolean toggleSelectedFlag() {
        isSelected = !isSelected;
        if (!isSelected) {
            price_value.setTextColor(getResources().getColor(R.color.common_yellow_normal));
            price_value2.setTextColor(getResources().getColor(R.color.common_yellow_normal));
            paytype_root.setBackgroundResource(R.drawable.shape_corner_none_orange_normal);
            price_split_line.setBackgroundColor(getResources().getColor(R.color.common_yellow_normal));
        } else {
            price_value.setTextColor(getResources().getColor(R.color.white));
            price_value2.setTextColor(getResources().getColor(R.color.white));
            paytype_root.setBackgroundResource(R.drawable.shape_corner_none_orange_pressed);
            price_split_line.setBackgroundColor(getResources().getColor(R.color.white));
        }
        return isSelected;
    }
}
