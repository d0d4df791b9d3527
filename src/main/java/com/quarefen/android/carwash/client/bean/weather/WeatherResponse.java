package com.quarefen.android.carwash.client.bean.weather;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the weather service: status "success" and one result per city asked for.
 */
public class WeatherResponse implements Serializable {
    public String status;
    public List<WeatherResultBean> results;

    public List<WeatherResultBean> getResults() {
        if (results == null) {
            results = new ArrayList<WeatherResultBean>();
        }
        return results;
    }

    public int size() {
        return getResults().size();
    }

    /**
     * An out-of-range index returns a blank result (with an empty forecast) instead of throwing.
     */
    public WeatherResultBean get(int index) {
        if (index < 0 || index >= size()) {
            return new WeatherResultBean();
        }
        return getResults().get(index);
    }
}
