/*
 * Holds a list of cleaners with index-safe access. getCleaners creates and stores an empty list
 * when none was set, size reports its length, and get returns a new empty CleanerBean for any
 * index outside 0 to size minus 1.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LBSCleanerResponse extends BaseBean implements Serializable {
    public List<CleanerBean> cleaners;

    public List<CleanerBean> getCleaners() {
        if(cleaners == null){
            cleaners = new ArrayList<CleanerBean>();
        }
        return cleaners;
    }
    
    public int size() {
        return (getCleaners()==null)? 0 : getCleaners().size();
    }

    /**
     * With two cleaners, get(2) returns a new CleanerBean that is not added to the list.
     */
    public CleanerBean get(int position) {
        return (position < 0 || size() == 0 || position >= size()) ? new CleanerBean() : getCleaners().get(position);
    }

    @Override
    public String toString() {
        return "LBSCleanerResponse [cleaners=" + cleaners + "]";
    }
}
