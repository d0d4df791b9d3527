/*
 * Lists nearby cleaners with avatar, name, rating, service area, order count and distance. Each
 * row gets fresh click listeners: tapping the avatar opens CleanerDetailActivity with that
 * CleanerBean, and tapping the phone icon opens the dialer. Distance comes from the bean's
 * baiduDistance when present; otherwise it is computed from the app's current lat/lng and the
 * cleaner's coordinates. getPosition then turns that kilometre value into a "公里" or "米" label.
 * Views are recycled through a ViewHolder stored in the row tag.
 */
package com.quarefen.android.carwash.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.activity.CleanerDetailActivity;
import com.quarefen.android.carwash.client.bean.CleanerBean;
import com.quarefen.android.carwash.client.utils.MyDistanceUtil;
import com.quarefen.android.common.widget.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;
import java.util.List;

public class CleanerListAdapterV4 extends BaseAdapter {

    private List<CleanerBean> list = null;
    private LayoutInflater myInflater = null;
    BitmapUtils bu;
    BitmapDisplayConfig bdc;
    Context context;

    public CleanerListAdapterV4(Context context, List<CleanerBean> list) {
        this.list = list;
        myInflater = LayoutInflater.from(context);
        bu = new BitmapUtils(context);
        bdc = new BitmapDisplayConfig();
        // Both the loading and the failure images are the grey avatar, so a missing photo looks
        // the same as one still loading.
        bdc.setLoadFailedDrawable(ContextCompat.getDrawable(context, R.drawable.avatar_grey));
        bdc.setLoadingDrawable(ContextCompat.getDrawable(context,R.drawable.avatar_grey));
        // Kept so the click listeners below can start activities.
        this.context=context;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = myInflater.inflate(R.layout.listitem_nearby_cleaners_v4, null);
            holder.avatar = (CircleImageView) convertView
                    .findViewById(R.id.list_info_image);
            holder.name = (TextView) convertView.findViewById(R.id.list_name);
            holder.star = (RatingBar) convertView
                    .findViewById(R.id.cleaner_ratingbar);
            holder.distance = (TextView) convertView
                    .findViewById(R.id.list_distance);
            holder.ivCall = (ImageView) convertView.findViewById(R.id.order_call);
            holder.count = (TextView) convertView.findViewById(R.id.cleaner_count);
            holder.tvPlace = (TextView) convertView.findViewById(R.id.list_place);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bu.display(holder.avatar, list.get(position).avatar, bdc);
        // The listener is replaced on every bind, so a recycled row opens the cleaner now at this
        // position, not the one it showed before.
        holder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent=new Intent(context,CleanerDetailActivity.class);
                // The bean is passed as a Serializable extra keyed by the class's simple name. The
                // cast throws if CleanerBean is not Serializable, and the detail screen must read
                // the same key.
                mIntent.putExtra(CleanerBean.class.getSimpleName(), (Serializable) list.get(position));
                context.startActivity(mIntent);
            }
        });

        holder.count.setText(list.get(position).order_count);
        holder.ivCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = list.get(position).mobile;
                // With no number the tap does nothing. ACTION_DIAL only opens the dialer with the
                // number filled in; it does not place the call.
                if (phone != null && phone.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + list.get(position).mobile));
                    context.startActivity(intent);
                }
            }
        });
        // realname is preferred; name is used when realname is null or empty.
        if (list.get(position).realname != null
                && list.get(position).realname.length() > 0) {
            holder.name.setText(list.get(position).realname);
        } else {
            holder.name.setText(list.get(position).name);
        }
        if (list.get(position).service_area != null) {
            holder.tvPlace.setText(list.get(position).service_area);
        } else {
            // Clearing the text stops a recycled row from keeping the previous cleaner's area.
            holder.tvPlace.setText("");
        }
        float level = 0;
        // A level that cannot be parsed, including a null one, is caught, and the rating stays at
        // zero.
        try {
            level = Float.valueOf(list.get(position).level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.star.setRating(level);
        // 没有百度距离时按经纬度计算距离
        if (TextUtils.isEmpty(list.get(position).baiduDistance) || ("0".equals(list.get(position).baiduDistance))) {
            holder.distance.setText(getPosition(MyDistanceUtil.getDistance(MyApplication.getInstance().getLat(), MyApplication.getInstance().getLng(), list.get(position).lat, list.get(position).lng)));
        } else {
            holder.distance.setText(getPosition(list.get(position).baiduDistance));
        }

        return convertView;
    }

    /**
     * Takes a distance in kilometres as a string and returns a label. Null or "" gives "". A value
     * above 1 is kept verbatim with "公里". Anything else is multiplied by 1000 and truncated to
     * whole metres. Examples: "2.35" gives "2.35公里", "0.4567" gives "456米", and exactly "1" gives
     * "1000米". A non-numeric string makes parseDouble throw.
     */
    private String getPosition(String strLatitude) {
        String strTemp = "";
        if (!(strLatitude == null || strLatitude.equals(""))) {
            int position = 0;
            double iDistance = Double.parseDouble(strLatitude);
            if (iDistance > 1) {
                strTemp = strLatitude + "公里";
            } else {
                position = (int) (iDistance * 1000);
                strTemp = position + "米";
            }
        }
        return strTemp;
    }

    public void test() {
        // Logs the distance MyDistanceUtil computes between two fixed coordinate pairs.
        LogUtils.i("计算位置--"+ MyDistanceUtil.getDistance("31.281844", "120.748053", "31.37764", "120.531372"));
    }
    static class ViewHolder {
        CircleImageView avatar;
        TextView name;
        RatingBar star;
        TextView distance;
        ImageView ivCall;
        TextView count;
        TextView tvPlace;
    }
}
