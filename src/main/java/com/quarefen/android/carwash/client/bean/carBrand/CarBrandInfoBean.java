package com.quarefen.android.carwash.client.bean.carBrand;

import java.io.Serializable;
import java.util.List;

/**
 * Brands under one letter as the server sends them (letter + list). The asset brands_new.json has
 * the same class at its root, holding every letter group in letters.
 */
public class CarBrandInfoBean implements Serializable {
    public String letter;
    public List<BrandBean> list;
    public List<BrandSortLetterBean> letters;
}
