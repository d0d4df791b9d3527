/*
 * Holds a list of VIP orders, each with address, status, id, plate number and name strings. There
 * is no lazy getter, so the list stays null unless set.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyVIPOrderListResponse  extends BaseBean implements Serializable {

    public ArrayList<VIPOrder> list;

    public  class VIPOrder implements Serializable {
        public String address;
        public String status;
        public String id;
        public String car_no;
        public String name;
    }
}
