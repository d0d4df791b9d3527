/*
 * Holds one letter group of car brands: the letter, a brand count kept as a string, and the brands
 * filed under it; toString prints all three.
 */
package com.quarefen.android.carwash.client.bean.carBrand;

import java.io.Serializable;
import java.util.ArrayList;

public class BrandSortLetterBean implements Serializable {

    public String brandNum;

    public ArrayList<BrandBean> brands;

    public String letter;

    @Override
    public String toString() {
        return "BrandSortLetterBean [brandNum=" + brandNum + ", brands=" + brands + ", letter=" + letter + "]";
    }

}
