/*
 * Binds a list of OrderInfoBean orders to list rows, each showing a status text, four step icons,
 * a service name and the creation time. getView reuses rows through ViewHolder tags, asks the
 * hosting MyOrderActivity for the status text, and lights the step icons through ensureImageStatus
 * from the same numeric status. The service name comes from getContextString, which searches the
 * service list JSON cached in MyApplication. When that lookup throws, the row shows an unknown
 * type and a broadcast asks for the service list to be refreshed. updateData replaces the backing
 * list, addData appends to it, and both trigger a redraw.
 */
package com.quarefen.android.carwash.client.adapter.deprecated;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.MyOrderActivity;
import com.quarefen.android.carwash.client.bean.OrderInfoBean;
import com.quarefen.android.carwash.client.bean.ServiceBean;
import com.quarefen.android.carwash.client.bean.ServiceResponse;
import com.quarefen.android.common.utils.JSONUtils;

import java.util.List;

/**
 * 我的订单列表
 */
public class MyorderAdapter extends BaseAdapter {

    /**
     * Created once in the constructor from the given context and reused for every row.
     */
    private LayoutInflater myInflater = null;
    /**
     * The adapter reads this list directly and addData adds to it in place, so the caller's list
     * object is shared and changed.
     */
    private List<OrderInfoBean> list;
    private Context context;


    private int action_order_type = 0;

    /**
     * 构造函数
     *
     * @param context 所在UI
     * @param list    数据源
     */
    public MyorderAdapter(Context context, List<OrderInfoBean> list) {
        // getView casts this context to MyOrderActivity for the status text, and also uses it for
        // string resources and broadcasts.
        this.context = context;
        this.list = list;
        myInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // The constructor does not guard against null, and updateData never stores null, so the
        // list must be non-null from construction on.
        return list.size();
    }

    public OrderInfoBean getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // Ids are the row positions, so they shift when the data is replaced or appended.
        return position;
    }

    /**
     * 更新数据源
     */
    public void updateData(List<OrderInfoBean> list) {
        // A null argument is ignored: the old rows stay and no redraw happens.
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    public void addData(List<OrderInfoBean> list) {
        // If either list is null, nothing is added and no redraw happens. Otherwise the items are
        // appended in order onto the current backing list, which must accept add.
        if (this.list == null || list == null) {
            return;
        } else {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                this.list.add(list.get(i));
            }
            notifyDataSetChanged();
        }
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. The holder is stored in the
        // view's tag, so recycled rows skip the findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = myInflater.inflate(R.layout.listitem_my_order_item, null);
            holder.stepRoot = (LinearLayout) view.findViewById(R.id.rl_my_order_status);
            holder.step1 = (ImageView) view.findViewById(R.id.step_1_img);
            holder.step2 = (ImageView) view.findViewById(R.id.step_2_img);
            holder.step3 = (ImageView) view.findViewById(R.id.step_3_img);
            holder.step4 = (ImageView) view.findViewById(R.id.step_4_img);
            holder.orderStatus = (TextView) view.findViewById(R.id.my_order_status);
            holder.orderType = (TextView) view.findViewById(R.id.my_order_context);
            holder.orderTime = (TextView) view.findViewById(R.id.my_order_date);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final OrderInfoBean bean = list.get(position);
        //显示订单状态
        try{
            // The context must be a MyOrderActivity. A null or non-numeric status or another
            // context type throws here; the catch then clears the status text and greys the step
            // icons.
            String orderStatus = ((MyOrderActivity)context).getOrderStatus(Integer.parseInt(bean.status));
            holder.orderStatus.setText(orderStatus);
            // The status is parsed again for the icons. For example, "4" lights steps one to three
            // orange and leaves step four grey.
            ensureImageStatus(holder.step1,holder.step2,holder.step3,holder.step4, Integer.parseInt(bean.status));
        }catch(Exception e){
            holder.orderStatus.setText("");
            // Passing 0 reaches the default branch, so all four icons turn grey.
            ensureImageStatus(holder.step1,holder.step2,holder.step3,holder.step4, 0);
        }

        //解析服务项,显示订单类型
        String serviceContext = context.getString(R.string.my_order_wash_type);
        // With no services the type text is cleared.
        if(bean.services.size() != 0){
            try{
                // Only the first service decides the type text. If no cached service matches, an
                // empty name is inserted rather than the fallback text.
                holder.orderType.setText(String.format(serviceContext,getContextString(bean.services.get(0).service_id)));
            }catch(Exception e){
                // This catch fires, for example, when service_id is null. The broadcast is sent
                // from inside getView, so it can repeat for every row drawn while the failure
                // lasts.
                e.printStackTrace();
                holder.orderType.setText("洗车类型：未知");
                //洗车类型加载异常
                Intent mIntent = new Intent("com.quarefen.android.carwash.client.MAIN_REFRESH_SERVICE_LIST");
                context.sendBroadcast(mIntent);
            }
        }else{
            holder.orderType.setText("");
        }

        //显示下单时间
        if(TextUtils.isEmpty(bean.create_time)){
            holder.orderTime.setText("下单时间错误");
        }else{
            holder.orderTime.setText(bean.create_time);
        }
        return view;
    }

    public int getAction_order_type() {
        return action_order_type;
    }

    public void setAction_order_type(int action_order_type) {
        this.action_order_type = action_order_type;
    }

    static class ViewHolder {
        LinearLayout stepRoot;
        ImageView step1;
        ImageView step2;
        ImageView step3;
        ImageView step4;
        TextView orderStatus;
        TextView orderType;
        TextView orderTime;
    }

    // 根据订单状态点亮对应的步骤图标
    public void ensureImageStatus(ImageView target1,ImageView target2,ImageView target3,ImageView target4,int status){
        // Step mapping: status 1 or 2 lights step one; 3 lights steps one and two; 4 or 8 lights
        // steps one to three; 5 lights all four; 6, 7 and any other value leave all four grey.
        // Every branch sets all four images because recycled rows keep their previous icons.
        switch (status){
            case 1:
                target1.setImageResource(R.drawable.step1_orange);
                target2.setImageResource(R.drawable.step2_gray);
                target3.setImageResource(R.drawable.step3_gray);
                target4.setImageResource(R.drawable.step4_gray);
                break;
            case 2:
                target1.setImageResource(R.drawable.step1_orange);
                target2.setImageResource(R.drawable.step2_gray);
                target3.setImageResource(R.drawable.step3_gray);
                target4.setImageResource(R.drawable.step4_gray);
                break;
            case 3:
                target1.setImageResource(R.drawable.step1_orange);
                target2.setImageResource(R.drawable.step2_orange);
                target3.setImageResource(R.drawable.step3_gray);
                target4.setImageResource(R.drawable.step4_gray);
                break;
            case 4:
                target1.setImageResource(R.drawable.step1_orange);
                target2.setImageResource(R.drawable.step2_orange);
                target3.setImageResource(R.drawable.step3_orange);
                target4.setImageResource(R.drawable.step4_gray);
                break;
            case 5:
                target1.setImageResource(R.drawable.step1_orange);
                target2.setImageResource(R.drawable.step2_orange);
                target3.setImageResource(R.drawable.step3_orange);
                target4.setImageResource(R.drawable.step4_orange);
                break;
            case 6:
                target1.setImageResource(R.drawable.step1_gray);
                target2.setImageResource(R.drawable.step2_gray);
                target3.setImageResource(R.drawable.step3_gray);
                target4.setImageResource(R.drawable.step4_gray);
                break;
            case 7:
                target1.setImageResource(R.drawable.step1_gray);
                target2.setImageResource(R.drawable.step2_gray);
                target3.setImageResource(R.drawable.step3_gray);
                target4.setImageResource(R.drawable.step4_gray);
                break;
            case 8:
                target1.setImageResource(R.drawable.step1_orange);
                target2.setImageResource(R.drawable.step2_orange);
                target3.setImageResource(R.drawable.step3_orange);
                target4.setImageResource(R.drawable.step4_gray);
                break;
            default:
                target1.setImageResource(R.drawable.step1_gray);
                target2.setImageResource(R.drawable.step2_gray);
                target3.setImageResource(R.drawable.step3_gray);
                target4.setImageResource(R.drawable.step4_gray);
                break;
        }
    }

    /**
     * The cached JSON is parsed again on every call. The method returns "" when there is no cache,
     * when the status is not "OK", or when no id matches, and the first match wins. A null
     * service_id throws on equals, which getView catches.
     */
    private String getContextString(String service_id){
        String serviceJSON = "";
        String responseJSON = MyApplication.getInstance().getServiceListJSON();
        if(responseJSON != null && !"".equals(responseJSON)){
            ServiceResponse mServiceResponse = JSONUtils.fromJson(responseJSON,ServiceResponse.class);
            if("OK".equals(mServiceResponse.status)){
                List<ServiceBean> mServices = mServiceResponse.getServices();
                for(int i =0;i < mServices.size();i++){
                    if(service_id.equals(mServices.get(i).id)){
                        serviceJSON = mServices.get(i).name;
                        break;
                    }
                }
            }
        }
        return serviceJSON;
    }
}
