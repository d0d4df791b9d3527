/*
 * One evaluation of an order: an overall score, service and quality scores, a text memo, audit
 * fields and the worker's name and avatar. The scores and times are strings.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class EvaluationBean implements Serializable{
    public String id;//评价id
    public String order_id;//订单id
    /**
     * The 0-5 ranges in these comments are not enforced here, and the values need parsing before
     * comparison.
     */
    public String score;//评分(分 0-5)
    public String memo;//评论
    public String create_time;//创建时间
    public String creator;
    public String last_update_time;
    public String update_by;
    public String status;//评论状态 可以不用
    public String service;//服务评分(0-5)
    public String quality;//服务质量打分(0-5)
    public String name;//服务员名称
    public String avatar;//服务员头像

    /**
     * Prints all thirteen fields in declaration order, with unset ones shown as null.
     */
    @Override
    public String toString() {
        return "EvaluationBean [id=" + id + ", order_id=" + order_id
                + ", score=" + score + ", memo=" + memo + ", create_time="
                + create_time + ", creator=" + creator + ", last_update_time="
                + last_update_time + ", update_by=" + update_by + ", status="
                + status + ", service=" + service + ", quality=" + quality
                + ", name=" + name + ", avatar=" + avatar + "]";
    }

}
