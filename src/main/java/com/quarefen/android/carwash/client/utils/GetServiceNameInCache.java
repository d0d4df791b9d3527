/*
 * Looks up service names in the service list JSON cached in MyApplication. Each call parses that
 * cache afresh. A name is found only when the cached response status is "OK". The multi-ID lookup
 * asks for the list to be refreshed when the cache is empty.
 */
package com.quarefen.android.carwash.client.utils;

import android.content.Context;
import android.content.Intent;

import com.quarefen.android.carwash.client.MyApplication;
import com.quarefen.android.carwash.client.bean.OrderInfoBean;
import com.quarefen.android.carwash.client.bean.ServiceBean;
import com.quarefen.android.carwash.client.bean.ServiceResponse;
import com.quarefen.android.common.utils.JSONUtils;

import java.util.List;

/**
 * 从缓存中获取服务名
 */
public class GetServiceNameInCache {

    /**
     * @param service_id 服务ID
     */
    public static String getServiceNameByID(String service_id) {
        // Returns the name of the first cached service whose id equals service_id. Returns "" when
        // the cache is empty, the status is not "OK" or no id matches.
        String serviceName = "";
        String responseJSON = MyApplication.getInstance().getServiceListJSON();
        if (responseJSON != null && !"".equals(responseJSON)) {
            ServiceResponse response = JSONUtils.fromJson(responseJSON, ServiceResponse.class);
            if ("OK".equals(response.status)) {
                List<ServiceBean> services = response.getServices();
                String name = "";
                for (int i = 0; i < services.size(); i++) {
                    if (service_id.equals(services.get(i).id)) {
                        name = services.get(i).name;
                        return name;
                    }
                }
            }
        }
        return serviceName;
    }

    /**
     * @param context          上下文
     * @param curOrderService 要查询的服务的 serviceIDS
     */
    public static String getServicesNameByIDS(Context context, List<OrderInfoBean.OrderInfoService> curOrderService) {
        // Uses "、" as the default separator between names.
        return getServicesNameByIDS(context, curOrderService, "、");
    }

    /**
     * @param context          上下文
     * @param curOrderService 要查询的服务的 serviceIDS
     */
    public static String getServicesNameByIDS(Context context, List<OrderInfoBean.OrderInfoService> curOrderService, String splitText) {
        // Names are joined in the order of curOrderService, and each entry adds the name of its
        // first matching cached service. Entries with no match are skipped without leaving an
        // empty slot.
        String responseJSON = MyApplication.getInstance().getServiceListJSON();
        if (responseJSON != null && !"".equals(responseJSON)) {
            ServiceResponse response = JSONUtils.fromJson(responseJSON, ServiceResponse.class);
            StringBuilder stringBuilder = new StringBuilder();
            if ("OK".equals(response.status)) {
                List<ServiceBean> services = response.getServices();
                for (int i = 0; i < curOrderService.size(); i++) {
                    for (int j = 0; j < services.size(); j++) {
                        if (curOrderService.get(i).service_id.equals(services.get(j).id)) {
                            stringBuilder.append(services.get(j).name).append(splitText);
                            break;
                        }
                    }
                }

                if (stringBuilder.length() > 0) {
                    // Removes the trailing separator. For example, names A and B with "、" give
                    // "A、B、", which becomes "A、B".
                    return stringBuilder.substring(0, stringBuilder.length() - splitText.length());
                }

            }
            // Reached with an empty string when the status is not "OK" or nothing matched.
            return stringBuilder.toString();
        } else {
            // 缓存为空,通知刷新服务列表
            Intent mIntent = new Intent("com.quarefen.android.carwash.client.MAIN_REFRESH_SERVICE_LIST");
            // When the cache is empty, a broadcast asks for the service list to be reloaded. This
            // call still returns "".
            context.sendBroadcast(mIntent);
            return "";
        }
    }
}
