/*
 * Wraps a list of ServiceBean items with null-tolerant access, so callers can read a count and
 * index into it without null checks.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceResponse extends BaseBean implements Serializable {
	
	
	public List <ServiceBean> services;

	
	/**
	 * Replaces a missing list with an empty one and keeps it, so size() is 0 and get(0) gives a
	 * new ServiceBean.
	 */
	public List<ServiceBean> getServices() {
		if (services == null) {
			services = new ArrayList<ServiceBean>();
		}
		return services;
	}
	
	public int size( )
	{
		return getServices() == null ? 0 : getServices().size();
	}
	
	public ServiceBean get(int index) {

        if (index < 0 || size() == 0 || index >= size()) {
            return new ServiceBean();
        }
        return getServices().get(index);
    }

	@Override
	public String toString() {
		return "ServiceResponse [services=" + services + "]";
	}
	
	
	
}
