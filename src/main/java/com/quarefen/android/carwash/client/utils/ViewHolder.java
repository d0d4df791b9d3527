package com.quarefen.android.carwash.client.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds child views of a list row once and keeps them in the row's tag.
 */
public class ViewHolder {

    /**
     * The child of convertView with this id, looked up only the first time for each row.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
