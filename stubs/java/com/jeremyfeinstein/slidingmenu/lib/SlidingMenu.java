/* Stand-in for SlidingMenu (not served by any registry): a small working sliding menu with only the members this app calls. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A left menu (behind view) under the content (above view). The content slides right to show the
 * menu, by drag or by code; the menu ends behindOffset pixels short of the right edge.
 */
public class SlidingMenu extends ViewGroup {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mMode = LEFT;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private float mBehindScrollScale = 0.33f;
	private boolean mFadeEnabled = true;
	private float mFadeDegree = 0.33f;
	private boolean mSlidingEnabled = true;
	private CanvasTransformer mBehindTransformer;
	private CanvasTransformer mAboveTransformer;
	private OnOpenListener mOpenListener;
	private OnOpenedListener mOpenedListener;

	/** How far the content is moved right, 0 (closed) to getMenuWidth() (open). */
	private int mOpenPx;
	private boolean mMenuShowing;
	private ValueAnimator mAnimator;

	private final int mTouchSlop;
	private final int mMarginPx;
	private final int mMinFlingVelocity;
	private VelocityTracker mVelocity;
	private float mDownX, mDownY;
	private int mStartOpenPx;
	private boolean mDragging;
	private boolean mDragAllowed;

	private final android.graphics.Paint mFadePaint = new android.graphics.Paint();

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind);
		addView(mAbove);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
		mMarginPx = (int) (48 * context.getResources().getDisplayMetrics().density);
		mFadePaint.setColor(0xff000000);
	}

	/** The content (above) view. */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The menu (behind) view. */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Only LEFT is supported. */
	public void setMode(int mode) {
		// The value is stored but never read, so the menu always sits on the left; the library
		// also accepts RIGHT and LEFT_RIGHT and places the menu on the right or on both sides.
		mMode = mode;
	}

	public void setTouchModeAbove(int mode) {
		// Only 1 (TOUCHMODE_FULLSCREEN) is told apart here, and any other value acts as the 48 dp
		// margin mode; in the library, TOUCHMODE_NONE (2) turns touch sliding off.
		mTouchMode = mode;
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		applyOffset();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		invalidate();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public void setBehindCanvasTransformer(CanvasTransformer t) {
		mBehindTransformer = t;
		invalidate();
	}

	public void setAboveCanvasTransformer(CanvasTransformer t) {
		mAboveTransformer = t;
		invalidate();
	}

	public void setOnOpenListener(OnOpenListener l) {
		mOpenListener = l;
	}

	public void setOnOpenedListener(OnOpenedListener l) {
		mOpenedListener = l;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/** There is never a secondary (right) menu here. */
	public boolean isSecondaryMenuShowing() {
		// The value is fixed, unlike the library, which reports whether the right-hand menu is
		// open in RIGHT or LEFT_RIGHT mode.
		return false;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		settle(true, animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		settle(false, animate);
	}

	public void toggle(boolean animate) {
		if (mMenuShowing) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private float getPercentOpen() {
		int w = getMenuWidth();
		return w == 0 ? (mMenuShowing ? 1f : 0f) : Math.min(1f, mOpenPx / (float) w);
	}

	/** Moves to the open or closed end and reports onOpen / onOpened. */
	private void settle(final boolean open, boolean animate) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		if (open && mOpenListener != null) {
			mOpenListener.onOpen();
		}
		mMenuShowing = open;
		int target = open ? getMenuWidth() : 0;
		if (!animate || getWidth() == 0 || target == mOpenPx) {
			setOpenPx(target);
			finishSettle(open);
			return;
		}
		int duration = Math.max(100, Math.min(300, Math.abs(target - mOpenPx) * 300 / Math.max(1, getWidth())));
		mAnimator = ValueAnimator.ofInt(mOpenPx, target);
		mAnimator.setDuration(duration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				setOpenPx((Integer) a.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean mCancelled;

			@Override
			public void onAnimationCancel(Animator a) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator a) {
				if (!mCancelled) {
					mAnimator = null;
					finishSettle(open);
				}
			}
		});
		mAnimator.start();
	}

	private void finishSettle(boolean open) {
		if (open && mOpenedListener != null) {
			mOpenedListener.onOpened();
		}
	}

	private void setOpenPx(int px) {
		mOpenPx = Math.max(0, Math.min(getMenuWidth(), px));
		applyOffset();
	}

	private int behindLeft() {
		return (int) (-(getMenuWidth() - mOpenPx) * mBehindScrollScale);
	}

	private void applyOffset() {
		mAbove.offsetLeftAndRight(mOpenPx - mAbove.getLeft());
		mBehind.offsetLeftAndRight(behindLeft() - mBehind.getLeft());
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(0, widthMeasureSpec);
		int h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		mAbove.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - mBehindOffset), MeasureSpec.EXACTLY), hSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		// Keep the open/closed state when the size changes.
		mOpenPx = mMenuShowing && mAnimator == null && !mDragging ? getMenuWidth() : Math.min(mOpenPx, getMenuWidth());
		mAbove.layout(mOpenPx, 0, mOpenPx + w, h);
		int bl = behindLeft();
		mBehind.layout(bl, 0, bl + mBehind.getMeasuredWidth(), h);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == mBehind && mOpenPx == 0 && !mMenuShowing) {
			return false;
		}
		CanvasTransformer t = child == mAbove ? mAboveTransformer : mBehindTransformer;
		int save = canvas.save();
		if (t != null) {
			canvas.translate(child.getLeft(), 0);
			t.transformCanvas(canvas, getPercentOpen());
			canvas.translate(-child.getLeft(), 0);
		}
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (child == mBehind && mFadeEnabled && mFadeDegree > 0) {
			int alpha = (int) (mFadeDegree * 255 * (1 - getPercentOpen()));
			if (alpha > 0) {
				mFadePaint.setAlpha(alpha);
				canvas.drawRect(0, 0, mOpenPx, getHeight(), mFadePaint);
			}
		}
		canvas.restoreToCount(save);
		return more;
	}

	private boolean canStartDrag(float x) {
		if (!mSlidingEnabled) {
			return false;
		}
		if (mMenuShowing) {
			return x >= mOpenPx;
		}
		return mTouchMode == TOUCHMODE_FULLSCREEN || x < mMarginPx;
	}

	/** A horizontal move beyond the slop, towards the other state. */
	private boolean isDragStart(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		return Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && (mMenuShowing ? dx < 0 : dx > 0);
	}

	private void startDrag() {
		mDragging = true;
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		mStartOpenPx = mOpenPx;
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mDragAllowed = canStartDrag(mDownX);
			recycleVelocity();
			trackVelocity(ev);
			// While the menu is open the content only closes it.
			return mMenuShowing && mDownX >= mOpenPx;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			if (mDragAllowed && !mDragging && isDragStart(ev)) {
				startDrag();
				mDownX = ev.getX();
				return true;
			}
			return mDragging;
		default:
			return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mDragAllowed = canStartDrag(mDownX);
			return mDragAllowed || (mMenuShowing && mDownX >= mOpenPx);
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && mDragAllowed && isDragStart(ev)) {
				startDrag();
				mDownX = ev.getX();
			}
			if (mDragging) {
				setOpenPx(mStartOpenPx + (int) (ev.getX() - mDownX));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocity.computeCurrentVelocity(1000);
				float vx = mVelocity.getXVelocity();
				boolean open;
				if (Math.abs(vx) > mMinFlingVelocity) {
					open = vx > 0;
				} else {
					open = getPercentOpen() > 0.5f;
				}
				mDragging = false;
				settle(open, true);
			} else if (mMenuShowing && ev.getX() >= mOpenPx) {
				showContent(true);
			}
			recycleVelocity();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				settle(mMenuShowing, true);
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
