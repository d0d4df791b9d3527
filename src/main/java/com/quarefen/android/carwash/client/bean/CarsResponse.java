/*
 * Holds a list of cars with index-safe access: getCars creates and stores an empty list when none
 * was set, size counts it, and get returns a fresh empty CarBean instead of throwing.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarsResponse extends BaseBean implements Serializable {
    public List<CarBean> list;
    public List<CarBean> cars;

    public List<CarBean> getCars() {
        if (cars == null) {
            cars = new ArrayList<CarBean>();
        }
        return cars;
    }

    public int size() {
        return (getCars()==null)? 0 : getCars().size();
    }

    /**
     * With three cars, get(3) or get(-1) returns a new CarBean that is not added to the list.
     */
    public CarBean get(int position) {
        return (position < 0 || size() == 0 || position >= size()) ? new CarBean() : getCars().get(position);
    }

    @Override
    public String toString() {
        return "CarResponse [cars=" + cars + "]";
    }
}
