package com.quarefen.android.carwash.client.control;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: a left text (back), the title in the middle and a right text (action). The three
 * TextViews are built here. In XML the texts come from the tag's plain (namespace-less)
 * attributes titleText, leftText and rightText, e.g.
 * {@code <...TitleBarView android:id="@+id/title_bar" titleText="我的车辆" rightText="添加"/>};
 * android:text is also taken as the title. The left text defaults to "返回"; leftText="" hides it.
 * The right text is hidden when it has no text.
 */
public class TitleBarView extends RelativeLayout {
	private TextView leftTextView;
	private TextView titleTextView;
	private TextView rightTextView;

	public TitleBarView(Context context) {
		this(context, null);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		String title = attr(context, attrs, "titleText");
		if (title == null && attrs != null) {
			title = attr(context, attrs, "http://schemas.android.com/apk/res/android", "text");
		}
		String left = attr(context, attrs, "leftText");
		if (left == null) {
			left = "返回";
		}
		String right = attr(context, attrs, "rightText");

		int pad = dp(12);
		if (getBackground() == null) {
			setBackgroundColor(Color.WHITE);
		}
		if (getMinimumHeight() == 0) {
			setMinimumHeight(dp(48));
		}

		leftTextView = newText(context, 15, Color.parseColor("#333333"));
		leftTextView.setPadding(pad, 0, pad, 0);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		addView(leftTextView, lp);

		titleTextView = newText(context, 18, Color.parseColor("#333333"));
		titleTextView.setSingleLine(true);
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		lp.leftMargin = dp(72);
		lp.rightMargin = dp(72);
		addView(titleTextView, lp);

		rightTextView = newText(context, 15, Color.parseColor("#333333"));
		rightTextView.setPadding(pad, 0, pad, 0);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		addView(rightTextView, lp);

		setLeftText(left);
		setTitle(title);
		setRightText(right);
	}

	private TextView newText(Context context, int sp, int color) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		return tv;
	}

	private static String attr(Context context, AttributeSet attrs, String name) {
		return attr(context, attrs, null, name);
	}

	/**
	 * The attribute's text, following a @string reference; null when absent.
	 */
	private static String attr(Context context, AttributeSet attrs, String namespace, String name) {
		if (attrs == null) {
			return null;
		}
		int res = attrs.getAttributeResourceValue(namespace, name, 0);
		if (res != 0) {
			return context.getString(res);
		}
		return attrs.getAttributeValue(namespace, name);
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	public TextView getLeftTextView() {
		return leftTextView;
	}

	public TextView getRightTextView() {
		return rightTextView;
	}

	public void setTitle(String title) {
		titleTextView.setText(title == null ? "" : title);
	}

	private void setLeftText(String text) {
		leftTextView.setText(text);
		leftTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	private void setRightText(String text) {
		rightTextView.setText(text == null ? "" : text);
		rightTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
