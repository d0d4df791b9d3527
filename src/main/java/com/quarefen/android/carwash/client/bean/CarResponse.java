/*
 * Wraps a single CarBean with the inherited status and message.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class CarResponse extends BaseBean implements Serializable{
    public CarBean car;

    /**
     * Never returns null: when car is unset it creates an empty CarBean and stores it, so later
     * calls get that same object.
     */
    public CarBean getCar() {
        if (car == null) {
            car = new CarBean();
        }
        return car;
    }

    @Override
    public String toString() {
        return "CarResponse [car=" + car + "]";
    }
}
