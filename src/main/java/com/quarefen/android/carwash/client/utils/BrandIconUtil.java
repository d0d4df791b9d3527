/*
 * Loads the brand list from the bundled brands_new.json asset once, at construction, flattening
 * every letter group's brands into one list, and then answers icon lookups with a linear scan over
 * that list.
 */
package com.quarefen.android.carwash.client.utils;

import android.content.Context;

import com.quarefen.android.carwash.client.bean.carBrand.BrandBean;
import com.quarefen.android.carwash.client.bean.carBrand.CarBrandInfoBean;
import com.quarefen.android.common.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BrandIconUtil {

    List<BrandBean> mData = new ArrayList<BrandBean>();

    public BrandIconUtil(Context context) {
        CarBrandInfoBean bean = JSONUtils.fromJson(JsonAssetsUtil.getJsonFromAssets(context, "brands_new.json"), CarBrandInfoBean.class);
        for (int i = 0; i < bean.letters.size(); i++) {
            mData.addAll(bean.letters.get(i).brands);
        }
    }

    public String findIconByBrandName(String name) {
        for (Iterator<BrandBean> iterator = mData.iterator(); iterator.hasNext(); ) {
            BrandBean brandBean = iterator.next();
            // The match is exact and case-sensitive, and the first brand with that name wins; an
            // unknown name gives an empty string, and a null name throws here.
            if (name.equals(brandBean.name)) {
                return brandBean.icon;
            }
        }
        return "";
    }
}
