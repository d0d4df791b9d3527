/*
 * Holds a user's profile, account and location data, plus the user's cars.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息
 */
public class UserBean implements Serializable
{
	public String code;
	public String user_id;
	public String company_id;
	public String level;//VIP会员,vip;非vip会员 normal;
	public String emoney;//电子币
	public String balance;//可提现金额
	public String name;//自定义用户名
	public String gender;//性别
	public String realname;//真实姓名
	public String weixin_open_id;
	public String mobile;//手机号
	public String avatar;//头像
	public String session_id;
	public String is_working;
	public String last_update_time;
	public String city_code;
	/**
	 * Coordinates, like every other value here, are strings and must be parsed before use in any
	 * calculation.
	 */
	public String lat;
	public String lng;
	public String service_phone;
	public String vip_status;
	public String user_no;

	/**
	 * Has no default value, so it is null unless it was filled in.
	 */
	public List<CarBean> cars;
}
