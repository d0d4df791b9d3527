package com.quarefen.android.carwash.client.bean.carBrand;

import java.io.Serializable;

/**
 * One car brand: id, name, logo url and the first letter it is sorted under.
 */
public class BrandBean implements Serializable {
    public String id;
    public String name;
    public String icon;
    public String letter;

    @Override
    public String toString() {
        return "BrandBean [id=" + id + ", name=" + name + ", icon=" + icon + ", letter=" + letter + "]";
    }
}
