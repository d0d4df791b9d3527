/* Plain stand-in for the UnionPay UPOMP plug-in's Utils (not served): resource lookup by name and a trivial keypad
   (the plug-in's secure keypad is not rebuilt: a field only gets its hint, length limit and hidden digits). */
package com.unionpay.upomp.bypay.util;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

public class Utils {
    /** The context whose package holds the plug-in resources; set by the plug-in activities. */
    public static Context a_9;

    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Prepares field for keypad input: hint, at most maxLength characters, digits hidden when secret. */
    public static void a(Context context, View field, int fieldId, int maxLength, boolean secret,
                         Object unused1, Object unused2, String hint) {
        if (field instanceof TextView) {
            TextView text = (TextView) field;
            text.setHint(hint);
            text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            if (secret) {
                text.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    /** The keypad view: an empty view here. */
    public static View a(Activity activity) {
        return new View(activity);
    }

    /** Moves the input from the hidden view to the shown one. */
    public static void a(View hidden, View shown) {
        shown.requestFocus();
    }

    public static void i() {
    }
}
