/*
 * One time slot: a float hour used for comparisons, its display text, and boxed flags for busy and
 * selectable.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class LocalTimeScope implements Serializable{
    public float hour;//用于时间比较
    public String timeScope;//用于显示
    public Boolean busy;//是否忙时
    public Boolean bCanUse;//true:可选；false：不可选；

    public LocalTimeScope() {
    }

    /**
     * Arguments take the selectable flag before the busy flag, which is the reverse of the field
     * order.
     */
    public LocalTimeScope(float _hour, String _timeScope, Boolean _bCanUse, Boolean _busy) {
        hour = _hour;
        timeScope = _timeScope;
        busy = _busy;
        bCanUse = _bCanUse;
    }

    /**
     * Returns only the display text, so string concatenation shows the slot label.
     */
    @Override
    public String toString() {
        return timeScope;
    }
}
