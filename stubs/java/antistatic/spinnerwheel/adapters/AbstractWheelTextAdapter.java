/* Stand-in for android-spinnerwheel (not served by any registry): the text adapter, with only the members this app calls. */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Makes one row view per item: the item layout with getItemText(index) put in its text view. */
public abstract class AbstractWheelTextAdapter {

	public static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	/** The id of the TextView inside the item layout. */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/** The row view for index, reusing cachedView when given. */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = cachedView;
		if (view == null) {
			if (itemResourceId == NO_RESOURCE) {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				view = tv;
			} else {
				view = inflater.inflate(itemResourceId, parent, false);
			}
		}
		TextView text = null;
		if (itemTextResourceId != NO_RESOURCE) {
			text = (TextView) view.findViewById(itemTextResourceId);
		} else if (view instanceof TextView) {
			text = (TextView) view;
		}
		if (text != null) {
			CharSequence s = getItemText(index);
			text.setText(s == null ? "" : s);
		}
		return view;
	}
}
