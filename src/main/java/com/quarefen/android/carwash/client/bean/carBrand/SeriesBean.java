package com.quarefen.android.carwash.client.bean.carBrand;

import java.io.Serializable;

/**
 * One car series (model) of a brand. type is the car size type ("1" small, "2" large).
 */
public class SeriesBean implements Serializable {
    public String type;
    public String brand;
    public String name;
    public String icon;
}
