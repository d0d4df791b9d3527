/* Stand-in for android-spinnerwheel (not served by any registry): the scroll listener the app adds to a wheel. */
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {
	/** A drag, fling or tap scroll of the wheel has begun. */
	void onScrollingStarted(AbstractWheel wheel);

	/** The wheel has come to rest on getCurrentItem(). */
	void onScrollingFinished(AbstractWheel wheel);
}
