/* Stand-in for AndroidSlidingUpPanel 2.0 (not served by any registry): a small working sliding-up panel layout with only the members this app calls. */
package com.sothree.slidinguppanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * First child: the main content, above a strip of PANEL_HEIGHT_DP at the bottom. Second child:
 * the panel, of which that strip shows while collapsed. Dragging the panel up (or tapping the
 * collapsed strip) expands it over the content; dragging it down collapses it. setEnabled(false)
 * turns dragging off.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	private static final int PANEL_HEIGHT_DP = 68;

	private final int mPanelHeight;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	/** How far the panel is raised above its collapsed place, 0 to getSlideRange(). */
	private int mSlideOffset;
	private boolean mExpanded;
	private ValueAnimator mAnimator;

	private VelocityTracker mVelocity;
	private float mDownX, mDownY;
	private int mStartOffset;
	private boolean mDragging;
	private boolean mOnPanel;

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		// The collapsed strip is fixed at 68dp, which is 136 px at density 2.0 ((int) (68 * 2.0 +
		// 0.5)), and attrs are not read; the library takes the panel height from a layout
		// attribute instead.
		mPanelHeight = (int) (PANEL_HEIGHT_DP * density + 0.5f);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
	}

	public boolean isPanelExpanded() {
		return mExpanded;
	}

	public void collapsePanel() {
		slideTo(false);
	}

	private View getPanel() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private int getSlideRange() {
		View panel = getPanel();
		return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - mPanelHeight);
	}

	private void slideTo(boolean expand) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		mExpanded = expand;
		int target = expand ? getSlideRange() : 0;
		if (getHeight() == 0 || target == mSlideOffset) {
			setSlideOffset(target);
			return;
		}
		mAnimator = ValueAnimator.ofInt(mSlideOffset, target);
		mAnimator.setDuration(250);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				setSlideOffset((Integer) a.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setSlideOffset(int offset) {
		mSlideOffset = Math.max(0, Math.min(getSlideRange(), offset));
		View panel = getPanel();
		if (panel != null) {
			panel.offsetTopAndBottom(panelTop() - panel.getTop());
			invalidate();
		}
	}

	private int panelTop() {
		return getHeight() - getPaddingBottom() - mPanelHeight - mSlideOffset;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizes are taken whatever the spec modes are, where the library throws an
		// IllegalStateException unless both width and height are exact.
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		int innerW = Math.max(0, w - getPaddingLeft() - getPaddingRight());
		int innerH = Math.max(0, h - getPaddingTop() - getPaddingBottom());
		// Only the first two children are measured, and fewer are accepted, where the library
		// throws an IllegalStateException unless there are exactly two.
		for (int i = 0; i < getChildCount() && i < 2; i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int maxH = i == 0 ? Math.max(0, innerH - mPanelHeight) : innerH;
			int hSpec = lp.height == LayoutParams.WRAP_CONTENT
					? MeasureSpec.makeMeasureSpec(maxH, MeasureSpec.AT_MOST)
					: MeasureSpec.makeMeasureSpec(lp.height >= 0 ? Math.min(lp.height, maxH) : maxH, MeasureSpec.EXACTLY);
			child.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY), hSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		if (getChildCount() > 0) {
			View main = getChildAt(0);
			main.layout(left, getPaddingTop(), left + main.getMeasuredWidth(), getPaddingTop() + main.getMeasuredHeight());
		}
		View panel = getPanel();
		if (panel != null) {
			if (mAnimator == null && !mDragging) {
				mSlideOffset = mExpanded ? getSlideRange() : 0;
			}
			int top = panelTop();
			panel.layout(left, top, left + panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View panel = getPanel();
		if (!isEnabled() || panel == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mOnPanel = mDownY >= panel.getTop();
			recycleVelocity();
			trackVelocity(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			if (mOnPanel && !mDragging && isDragStart(ev)) {
				startDrag();
			}
			return mDragging;
		default:
			return mDragging;
		}
	}

	private boolean isDragStart(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		return Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx) && (mExpanded ? dy > 0 : dy < 0);
	}

	private void startDrag() {
		mDragging = true;
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		mStartOffset = mSlideOffset;
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View panel = getPanel();
		if (!isEnabled() || panel == null) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mOnPanel = mDownY >= panel.getTop();
			return mOnPanel;
		case MotionEvent.ACTION_MOVE:
			if (mOnPanel && !mDragging && isDragStart(ev)) {
				startDrag();
			}
			if (mDragging) {
				setSlideOffset(mStartOffset - (int) (ev.getY() - mDownY));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocity.computeCurrentVelocity(1000);
				float vy = mVelocity.getYVelocity();
				boolean expand = Math.abs(vy) > mMinFlingVelocity ? vy < 0 : mSlideOffset > getSlideRange() / 2;
				mDragging = false;
				slideTo(expand);
			} else if (mOnPanel && !mExpanded) {
				// A tap on the collapsed strip opens the panel.
				slideTo(true);
			}
			recycleVelocity();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				slideTo(mExpanded);
			}
			recycleVelocity();
			return true;
		default:
			return true;
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(ev);
	}

	private void recycleVelocity() {
		if (mVelocity != null) {
			mVelocity.recycle();
			mVelocity = null;
		}
	}
}
