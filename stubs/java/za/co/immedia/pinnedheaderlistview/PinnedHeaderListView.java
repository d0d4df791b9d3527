/* Stand-in for PinnedHeaderListView (not served by any registry): a small working ListView that pins the current section header, with only the members this app calls. */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a SectionedBaseAdapter that draws the header of the section at the top over
 * the rows; the next section's header pushes it up as it arrives.
 */
public class PinnedHeaderListView extends ListView {

	/** Reports item clicks as (section, position in section) and header clicks as sections. */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public final void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
			ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
			int position = rawPosition;
			if (adapter instanceof HeaderViewListAdapter) {
				position -= ((HeaderViewListAdapter) adapter).getHeadersCount();
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (!(adapter instanceof SectionedBaseAdapter) || position < 0 || position >= adapter.getCount()) {
				return;
			}
			SectionedBaseAdapter sectioned = (SectionedBaseAdapter) adapter;
			int section = sectioned.getSectionForPosition(position);
			int index = sectioned.getPositionInSectionForPosition(position);
			if (index < 0) {
				onSectionClick(adapterView, view, section, id);
			} else {
				onItemClick(adapterView, view, section, index, id);
			}
		}

		public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}

	private View mPinnedHeader;
	private SectionedBaseAdapter mPinnedAdapter;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private SectionedBaseAdapter getSectionedAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		SectionedBaseAdapter adapter = getSectionedAdapter();
		if (adapter != mPinnedAdapter) {
			// A header view made by another adapter must not be handed back to this one.
			mPinnedHeader = null;
			mPinnedAdapter = adapter;
		}
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (adapter == null || getChildCount() == 0 || first < 0 || first >= adapter.getCount()) {
			return;
		}
		int section = adapter.getSectionForPosition(first);
		mPinnedHeader = adapter.getSectionHeaderView(section, mPinnedHeader, this);
		if (mPinnedHeader == null) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		ViewGroup.LayoutParams lp = mPinnedHeader.getLayoutParams();
		int hSpec = lp != null && lp.height >= 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
		int headerHeight = mPinnedHeader.getMeasuredHeight();
		mPinnedHeader.layout(0, 0, width, headerHeight);

		// The next section's header row pushes the pinned one up.
		int top = getPaddingTop();
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i;
			if (position >= adapter.getCount()) {
				break;
			}
			if (adapter.isSectionHeader(position)) {
				int nextTop = getChildAt(i).getTop();
				if (nextTop < top + headerHeight) {
					top = nextTop - headerHeight;
				}
				break;
			}
		}
		int save = canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getHeight() - getPaddingBottom());
		canvas.translate(getPaddingLeft(), top);
		mPinnedHeader.draw(canvas);
		canvas.restoreToCount(save);
	}
}
