/* Stand-in for xUtils 2 (not served by any registry): only the members this app calls.
 * Marks a method m(View) that ViewUtils.inject sets as the click handler of the views value(). */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
