/*
 * Wraps the server's car brand answer, with the brands grouped by letter in cars.
 */
package com.quarefen.android.carwash.client.bean.carBrand;

import com.quarefen.android.carwash.client.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * All car brands, grouped by first letter.
 */
public class CarBrandInfoResponse extends BaseBean implements Serializable {
    public List<CarBrandInfoBean> cars;

    /**
     * Never returns null.
     */
    public List<CarBrandInfoBean> getCars() {
        // A missing list is replaced by an empty one that is stored back in cars, so later calls
        // share it.
        if (cars == null) {
            cars = new ArrayList<CarBrandInfoBean>();
        }
        return cars;
    }
}
