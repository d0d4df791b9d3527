/*
 * Represents one order as strings: the ids that link customer, company, cleaner and car, schedule
 * and wash times, amounts and coupon, car details, status, address, coordinates and pay type.
 * Nested lists hold the status history, the purchased services and the evaluations.
 * getTimeByStatus formats the time at which the order reached a given status from status_log,
 * getServices chooses between the two service lists, and getEvaluation returns the first
 * evaluation or an empty one.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderInfoBean implements Serializable {

    public String id;// 订单id
    public String order_id;// 订单id (推送和部分接口用此名, 与id互为镜像)
    public String user_id;//客户ID
    public String corporator_id;//企业ID
    public String cleaner_id;//服务员人ID
    public String requirement_id;// 订单编号
    public String service_time;// 服务时间类型，比如当前的时间，或者是预定时间的字符串描述
    public String reserve_time;// 服务预定时间
    public String need_invoice;//是否需要开发票
    public String wash_begin;//开始保洁时间
    public String wash_end;//结束保洁时间
    public String amount;// 订单金额原价
    public String final_amount;//实际付款
    public String coupon_serial_no;// 优惠券编号
    public String car_id;//车辆id
    public String car_no;//车牌号
    public String car_type;//车型 1：小型车 2：大型车
    public String type;//服务类型 NORMAL：正常预约 CORPORATOR：企业用户 NFC：注册银行卡 COUPON：优惠券
    public String mode;//车的类型
    public String brand;//车的品牌
    public String color;//车的颜色
    public String comment;//客户对订单的评论
    public String has_evaluation;//1:对订单评论，0未评论
    public String create_time;//创建时间
    public String last_update_time;//最后更新时间
    public String status;//订单状态 见下一行 Sent 已发送给服务员 Accepted(接受) Refused(拒绝) Timeout(超时) Closed(结束) Arrived(到达) Doing(执行中)
    public String invoice_title;//发票标题
    public String address;//地址
    public String city_code_id;
    public String city_code;
    public String mobile;//手机号
    public String lng;//经度
    public String lat;//纬度
    public String code;
    public String pay_type;//支付类型 1：支付宝  2：现金

    public List<StatusLog> status_log;// 服务状态 变化list
    public List<OrderInfoService> services;// 服务列表，优先于 service_list
    public List<OrderInfoService> service_list;// 服务列表

    public List<Evaluation> evaluation;

    /**
     * Returns the first evaluation, or a new unattached Evaluation when the list is null or empty,
     * so callers always get an object, though its fields may be null.
     */
    public Evaluation getEvaluation() {
        return (evaluation == null || evaluation.size() == 0)? new Evaluation() : evaluation.get(0);
    }

    /**
     * Scans status_log in order and formats the first entry whose status matches and whose
     * update_time is non-empty. A matching entry with an empty time is skipped and the scan goes
     * on. Returns the empty string when the log is null or no entry qualifies.
     */
    public String getTimeByStatus(String status) {
        if (status_log != null) {
            for (StatusLog log : status_log) {
                if (log.status.equals(status)) {
                    if (log.update_time != null && log.update_time.length() > 0) {
                        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");  //设置日期格式
                        // Seconds are scaled to milliseconds, so an update_time of "90" becomes
                        // 90000 ms, which is then shown as month-day hour:minute in the device's
                        // default time zone. A non-numeric value throws NumberFormatException.
                        String date = df.format(new Date(Long.parseLong(log.update_time) * 1000L));      // update_time 为秒级时间戳
                        return date;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Evaluation, StatusLog and OrderInfoService are non-static inner classes, so each instance
     * belongs to an enclosing OrderInfoBean.
     */
    public class Evaluation implements Serializable{
        public String id;
        public String order_id;
        public String score;
        public String memo;
        public String create_time;
        public String creator;
        public String last_update_time;
        public String update_by;
        public String status;
        public String service;
        public String quality;
    }

    public class StatusLog implements Serializable {
        public String id;
        public String order_id;
        public String service_id;
        public String update_by;
        public String status;
        public String comment_id;
        public String update_time;
    }

    public class OrderInfoService implements Serializable {
        public String id;
        public String order_id;// 订单id
        public String service_id;// 服务id
        public String service_name;// 服务的名称
        public String create_time;// 该服务的创建时间
        public String amount;// 该服务的价格原价
        public String final_amount;// 该服务的优惠后的价格
        public String count;// 该服务购买的数量
    }

    /**
     * Uses services whenever it is non-null, even when empty, so an empty services list hides a
     * filled service_list. Otherwise it returns service_list, creating and storing an empty list
     * if needed.
     */
    public List<OrderInfoService> getServices() {
        if (services != null) {
            return services;
        }
        if (service_list == null) {
            service_list = new ArrayList<OrderInfoService>();
        }
        return service_list;
    }
}
