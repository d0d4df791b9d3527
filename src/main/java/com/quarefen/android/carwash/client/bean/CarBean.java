/*
 * Describes one car as strings: the user id, type, plate number, brand, mode, color, creation time
 * and front, back and logo image links.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class CarBean implements Serializable{
    public String id;
    public String user_id;
    public String type;
    public String car_no;
    public String brand;
    public String mode;
    public String color;
    public String create_time;
    public String front_image;
    public String behind_image;
    public String brand_logo_url;

    /**
     * Prints all eleven fields in declaration order, with unset ones shown as null.
     */
    @Override
    public String toString() {
        return "CarBean [id=" + id + ", user_id=" + user_id + ", type=" + type
                + ", car_no=" + car_no + ", brand=" + brand + ", mode="
                + mode + ", color=" + color + ", create_time=" + create_time
                + ", front_image=" + front_image + ", behind_image="
                + behind_image + ", brand_logo_url=" + brand_logo_url + "]";
    }
}
