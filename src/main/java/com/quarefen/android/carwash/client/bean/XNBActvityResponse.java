/*
 * Wraps the activity list with null-tolerant count and index access.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class XNBActvityResponse extends BaseBean implements Serializable {
	public ArrayList<XNBActivityBean> activities;
	
	/**
	 * Creates and stores an empty list when activities is missing, so size() returns 0.
	 */
	public ArrayList<XNBActivityBean> getActivities() {
		if (activities == null) {
			activities = new ArrayList<XNBActivityBean>();
		}
		return activities;
	}
	
	public int size( )
	{
		return getActivities() == null ? 0 : getActivities().size();
	}
	
	/**
	 * Returns a new empty XNBActivityBean for any index outside the list.
	 */
	public XNBActivityBean get(int index)
	{
		if( index < 0 || size() == 0 || index >= size() )
		{
			return new XNBActivityBean();
		}
		return getActivities().get(index);
	}
	@Override
	public String toString() {
		return "XNBActvityResponse [activities=" + activities + "]";
	}
	 
	
}
