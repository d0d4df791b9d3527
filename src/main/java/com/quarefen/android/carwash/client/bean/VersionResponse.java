/*
 * Wraps a list of VersionBean with null-tolerant count and index access.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VersionResponse extends BaseBean implements Serializable {
	public ArrayList<VersionBean> versions;
	
	/**
	 * Creates and stores an empty list when versions is missing, so size() is 0.
	 */
	public ArrayList<VersionBean> getVersions() {
		if (versions == null) {
			versions = new ArrayList<VersionBean>();
		}
		return versions;
	}
	
	public int size( )
	{
		return getVersions() == null ? 0 : getVersions().size();
	}
	
	/**
	 * For an index outside 0 to size() minus 1, returns a new VersionBean instead of throwing.
	 */
	public VersionBean get(int index)
	{
		if( index < 0 || size() == 0 || index >= size() )
		{
			return new VersionBean();
		}
		return getVersions().get(index);
	}

	@Override
	public String toString() {
		return "VersionResponse [versions=" + versions + "]";
	}

}
