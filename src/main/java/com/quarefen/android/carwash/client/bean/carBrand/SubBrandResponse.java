package com.quarefen.android.carwash.client.bean.carBrand;

import com.quarefen.android.carwash.client.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The series of one brand, grouped by sub-brand.
 */
public class SubBrandResponse extends BaseBean implements Serializable {
    public List<SubBrandBean> cars;

    /**
     * Never returns null.
     */
    public List<SubBrandBean> getCars() {
        if (cars == null) {
            cars = new ArrayList<SubBrandBean>();
        }
        return cars;
    }
}
