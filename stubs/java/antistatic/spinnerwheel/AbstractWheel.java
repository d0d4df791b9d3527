/* Stand-in for android-spinnerwheel (not served by any registry): a small working wheel with only the members this app calls. */
package antistatic.spinnerwheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

/**
 * A vertical list of adapter rows with the current item in the middle row, between two lines.
 * Dragging scrolls it, a fling runs on and comes to rest on a whole item, and a tap on another
 * row scrolls to that row. Scroll listeners hear when a scroll starts and when it has settled.
 */
public abstract class AbstractWheel extends View {

	private static final int VISIBLE_ITEMS = 5;

	private AbstractWheelTextAdapter mAdapter;
	/** The scroll position in items: the current item is its rounded value. */
	private float mPosition;
	private boolean mAllItemsVisible;
	private final List<OnWheelScrollListener> mScrollListeners = new ArrayList<OnWheelScrollListener>();

	/** Parent handed to the adapter when it makes rows; the rows are drawn, not attached. */
	private final LinearLayout mItemsParent;
	private final List<View> mRowViews = new ArrayList<View>();
	private int mItemHeight;
	private final Paint mLinePaint = new Paint();

	private final int mTouchSlop;
	private VelocityTracker mVelocity;
	private float mDownY, mLastY;
	private boolean mScrolling;
	private boolean mDragging;
	private ValueAnimator mAnimator;

	public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mItemsParent = new LinearLayout(context);
		mItemsParent.setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLinePaint.setColor(0xffcccccc);
		mLinePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
	}

	/**
	 * Only AbstractWheelTextAdapter is accepted here, whereas the android-spinnerwheel
	 * AbstractWheel takes any WheelViewAdapter.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		dropScroll();
		mAdapter = adapter;
		mRowViews.clear();
		mItemHeight = 0;
		mPosition = clampItem(Math.round(mPosition));
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return clampItem(Math.round(mPosition));
	}

	/**
	 * This stub clamps an index outside 0..count-1 to the nearest end and tells no listener. The
	 * android-spinnerwheel AbstractWheel instead leaves a non-cyclic wheel unchanged when the
	 * index is out of range.
	 */
	public void setCurrentItem(int index) {
		dropScroll();
		mPosition = clampItem(index);
		invalidate();
	}

	/** true: every row that fits is drawn; false: only the current row. */
	public void setAllItemsVisible(boolean allVisible) {
		mAllItemsVisible = allVisible;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollListeners.add(listener);
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private int clampItem(int index) {
		return Math.max(0, Math.min(getItemsCount() - 1, index));
	}

	private void notifyStarted() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(mScrollListeners)) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void notifyFinished() {
		if (mScrolling) {
			mScrolling = false;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(mScrollListeners)) {
				l.onScrollingFinished(this);
			}
		}
	}

	/** The adapter's view for index, made or rebound in row slot, measured and laid out. */
	private View getRow(int slot, int index, int width) {
		while (mRowViews.size() <= slot) {
			mRowViews.add(null);
		}
		View view = mAdapter.getItem(index, mRowViews.get(slot), mItemsParent);
		if (view == null) {
			return null;
		}
		mRowViews.set(slot, view);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int hSpec = lp != null && lp.height >= 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int wSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(wSpec, hSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return view;
	}

	private int getItemHeight() {
		if (mItemHeight <= 0 && getItemsCount() > 0) {
			View row = getRow(0, 0, getWidth());
			mItemHeight = row == null ? 0 : row.getMeasuredHeight();
		}
		if (mItemHeight <= 0) {
			return (int) (40 * getResources().getDisplayMetrics().density);
		}
		return mItemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			int max = 0;
			for (int i = 0; i < getItemsCount(); i++) {
				View row = getRow(0, i, 0);
				if (row != null) {
					max = Math.max(max, row.getMeasuredWidth());
				}
			}
			max += getPaddingLeft() + getPaddingRight();
			width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(max, width) : max;
		}
		mItemHeight = 0;
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int wanted = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mItemHeight = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int itemH = getItemHeight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		int current = getCurrentItem();
		int first = mAllItemsVisible ? (int) Math.floor(mPosition - centerY / itemH) - 1 : current;
		int last = mAllItemsVisible ? (int) Math.ceil(mPosition + centerY / itemH) + 1 : current;
		int slot = 0;
		for (int i = Math.max(0, first); i <= Math.min(count - 1, last); i++) {
			View row = getRow(slot++, i, width);
			if (row == null) {
				continue;
			}
			float top = centerY + (i - mPosition) * itemH - row.getMeasuredHeight() / 2f;
			int save = canvas.save();
			canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
			canvas.translate(getPaddingLeft(), top);
			row.draw(canvas);
			canvas.restoreToCount(save);
		}
		float half = itemH / 2f;
		canvas.drawLine(getPaddingLeft(), centerY - half, getWidth() - getPaddingRight(), centerY - half, mLinePaint);
		canvas.drawLine(getPaddingLeft(), centerY + half, getWidth() - getPaddingRight(), centerY + half, mLinePaint);
	}

	private void setPosition(float position) {
		mPosition = Math.max(-0.5f, Math.min(getItemsCount() - 0.5f, position));
		invalidate();
	}

	private void stopAnimation() {
		if (mAnimator != null) {
			ValueAnimator a = mAnimator;
			mAnimator = null;
			a.cancel();
		}
	}

	/** A scroll cut short by the code (not the user) ends without a callback. */
	private void dropScroll() {
		stopAnimation();
		if (!mDragging) {
			mScrolling = false;
		}
	}

	/** Scrolls to a whole item and reports the end of the scroll there. */
	private void settleTo(int target, long duration) {
		stopAnimation();
		target = clampItem(target);
		if (duration <= 0 || Math.abs(target - mPosition) < 0.001f) {
			setPosition(target);
			notifyFinished();
			return;
		}
		final ValueAnimator a = ValueAnimator.ofFloat(mPosition, target);
		a.setDuration(duration);
		a.setInterpolator(new DecelerateInterpolator());
		a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator va) {
				setPosition((Float) va.getAnimatedValue());
			}
		});
		a.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				if (mAnimator == a) {
					mAnimator = null;
					notifyFinished();
				}
			}
		});
		mAnimator = a;
		a.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(ev);
		int itemH = getItemHeight();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopAnimation();
			mDownY = mLastY = ev.getY();
			mDragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				mLastY = ev.getY();
				notifyStarted();
			}
			if (mDragging) {
				setPosition(mPosition - (ev.getY() - mLastY) / itemH);
				mLastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocity.computeCurrentVelocity(1000);
				// A fling runs on for a quarter of a second's worth of its speed.
				float distance = -mVelocity.getYVelocity() * 0.25f / itemH;
				int target = Math.round(mPosition + distance);
				settleTo(target, 200 + Math.min(600, (long) (Math.abs(target - mPosition) * 60)));
			} else {
				float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
				int target = clampItem(getCurrentItem() + Math.round((ev.getY() - centerY) / itemH));
				if (target != getCurrentItem()) {
					notifyStarted();
				}
				settleTo(target, 300);
			}
			mDragging = false;
			mVelocity.recycle();
			mVelocity = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				settleTo(Math.round(mPosition), 200);
			}
			mDragging = false;
			mVelocity.recycle();
			mVelocity = null;
			break;
		}
		return true;
	}
}
