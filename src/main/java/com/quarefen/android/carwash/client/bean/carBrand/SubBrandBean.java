package com.quarefen.android.carwash.client.bean.carBrand;

import java.io.Serializable;
import java.util.List;

/**
 * A sub-brand (maker line) of a brand with its series: name is the section title, list its rows.
 */
public class SubBrandBean implements Serializable {
    public String name;
    public List<SeriesBean> list;
}
