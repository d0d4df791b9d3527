/*
 * Groups one category's service beans and flattens its two lists into a single cached list that
 * size and get read, where an out-of-range get returns a new empty ServiceBean.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceParentBean implements Serializable{
	public String id;
	public String name;
	public List<ServiceBean> standed;//普通洗车
	public List<ServiceBean> additional;//特殊洗车
	private List<ServiceBean>all;
	/**
	 * Built only on the first call and reused afterwards, so later changes to standed or
	 * additional are not seen. With 2 standed and 1 additional item it yields marker, s1, s2,
	 * marker, a1, where each marker has id "-1" and the parent_name of its group's first item. The
	 * standed marker is added only when additional is also non-empty.
	 */
	public List<ServiceBean> getChildren(){
		if(all==null){
			all=new ArrayList<ServiceBean>();
			if(standed!=null){
				if(additional!=null&&additional.size()>0&&standed.size()>0){
					ServiceBean sb=new ServiceBean();
					sb.id="-1";
					sb.parent_name=standed.get(0).parent_name;
					all.add(sb);
				}
				all.addAll(standed);
			}
			if(additional!=null&&additional.size()>0){
				ServiceBean sb=new ServiceBean();
				sb.id="-1";
				sb.parent_name=additional.get(0).parent_name;
				all.add(sb);
				all.addAll(additional);
			}
		}
		return all;
	}
	public int size( )
	{
		return getChildren() == null ? 0 : getChildren().size();
	}
	public ServiceBean get(int index) {
		if (index < 0 || size() == 0 || index >= size()) {
			return new ServiceBean();
		}
		return getChildren().get(index);
	}
}
