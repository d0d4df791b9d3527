/*
 * A compact selectable row for one recharge option: a single line of text and a check image. The
 * constructors inflate the layout into the view and cache the two children, which requires an
 * Activity context. bindInfo sets the text and stores the bean as the tag, and the selection
 * methods keep a private flag in step with the check image.
 */
package com.quarefen.android.carwash.client.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.bean.RechargeAllowanceBean;
import com.lidroid.xutils.util.LogUtils;

public class RechargePriceLayout extends LinearLayout {

    private String TAG = "RechargePriceLayout";
    private Context mContext;
    private TextView price;
    private ImageView selectImage;
    private boolean isSelected = false;


    public RechargePriceLayout(Context context) {
        super(context);
        mContext = context;
        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.widget_recharge_price_select, this);
        linkUiVar();
    }

    public RechargePriceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.widget_recharge_price_select, this);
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
        price = (TextView) this.findViewById(R.id.price_value);
        selectImage = (ImageView) this.findViewById(R.id.price_checked_status);
    }

    public void bindInfo(RechargeAllowanceBean bean) {
        if (price == null) {
            LogUtils.i("price is null");
        }
        if (bean != null) {
            // Builds the label from both fields, e.g. amount 100 and allowance 20 give 冲100元送20元;
            // unlike the big tile, an empty or zero allowance is not replaced with another label.
            price.setText("冲"+bean.amount + "元送" + bean.allowance + "元");
            setTag(bean);
        }
    }

    public boolean setSelected() {
        isSelected = true;
        selectImage.setImageResource(R.drawable.item_selected);
        selectImage.setVisibility(View.VISIBLE);
        return isSelected;
    }

    public boolean setUnSelected() {
        isSelected = false;
        selectImage.setImageResource(R.drawable.item_unselected);
        // INVISIBLE rather than GONE keeps the image's space, so the row's text does not shift
        // when the selection changes.
        selectImage.setVisibility(View.INVISIBLE);
        return isSelected;
    }

    public boolean getSelectedStatus() {
        return isSelected;
    }

    /**
     * Flips the flag and returns the new value, showing the selected image when true and hiding it
     * when false.
     */
    public boolean toggleSelectedFlag() {
        isSelected = !isSelected;
        if (isSelected) {
            selectImage.setImageResource(R.drawable.item_selected);
            selectImage.setVisibility(View.VISIBLE);
        } else {
            selectImage.setImageResource(R.drawable.item_unselected);
            selectImage.setVisibility(View.INVISIBLE);
        }
        return isSelected;
    }


}
