package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Describes a service time window and its per-slot schedule entries.
 */
public class ServiceTimeBean implements Serializable{
	/**
	 * A non-static inner class, so each instance is tied to an enclosing ServiceTimeBean.
	 */
	public class Schedule implements Serializable {
		public String start_time;
		public String status;
		public int night;
		public String end_time;
	}
	public String start_time;
	public String days;
	public String end_time;
	public int night_start_time;
	public int night_end_time;
	public List<Schedule>schedule;
}
