/* Plain stand-in for the UnionPay UPOMP plug-in's card-binding screen (not served): a bare form with the members that
   the first commit's listener other/A calls; nothing starts it. */
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.unionpay.upomp.bypay.other.aC;
import com.unionpay.upomp.bypay.util.Utils;

public class AuthBindCardActivity extends Activity {
    private EditText month;
    private EditText year;
    private EditText cardNo;
    private EditText cvn2;
    private EditText pin;
    private EditText keypadField1;
    private EditText keypadField2;
    private LinearLayout keypadHolder;
    private int step;
    private boolean keypadShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.a_9 = getApplicationContext();
        aC.a = this;
        aC.a_5 = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        month = new EditText(this);
        year = new EditText(this);
        cardNo = new EditText(this);
        cvn2 = new EditText(this);
        pin = new EditText(this);
        keypadField1 = new EditText(this);
        keypadField2 = new EditText(this);
        keypadHolder = new LinearLayout(this);
        View[] views = {cardNo, month, year, cvn2, pin, keypadField1, keypadField2, keypadHolder};
        for (View v : views) {
            root.addView(v);
        }
        setContentView(root);
    }

    public static View a(AuthBindCardActivity x) {
        return x.month;
    }

    public static View b(AuthBindCardActivity x) {
        return x.year;
    }

    public static View a_6(AuthBindCardActivity x) {
        return x.cardNo;
    }

    public static View c(AuthBindCardActivity x) {
        return x.cvn2;
    }

    public static View d(AuthBindCardActivity x) {
        return x.pin;
    }

    public static View a_5(AuthBindCardActivity x) {
        return x.keypadField1;
    }

    public static View b_4(AuthBindCardActivity x) {
        return x.keypadField2;
    }

    public static ViewGroup b_5(AuthBindCardActivity x) {
        return x.keypadHolder;
    }

    public static void a(AuthBindCardActivity x, int step) {
        x.step = step;
    }

    public static void a(AuthBindCardActivity x, boolean keypadShown) {
        x.keypadShown = keypadShown;
    }
}
