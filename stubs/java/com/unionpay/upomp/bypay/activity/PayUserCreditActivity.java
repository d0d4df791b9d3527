/* Plain stand-in for the UnionPay UPOMP plug-in's credit-card pay screen (not served): a bare form with the members
   that the first commit's listeners other/L and other/C call; nothing starts it. */
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.unionpay.upomp.bypay.other.aC;
import com.unionpay.upomp.bypay.util.Utils;

public class PayUserCreditActivity extends Activity {
    /** Picks a month from the month menu; none in the stand-in. */
    public MenuItem.OnMenuItemClickListener a_14;

    private static EditText smsPlaceholder;
    private static EditText smsCode;

    private EditText month;
    private EditText year;
    private EditText cardNo;
    private EditText cvn2;
    private EditText mobile;
    private EditText idNo;
    private EditText name;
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
        mobile = new EditText(this);
        idNo = new EditText(this);
        name = new EditText(this);
        smsPlaceholder = new EditText(this);
        smsCode = new EditText(this);
        smsCode.setVisibility(View.GONE);
        keypadField1 = new EditText(this);
        keypadField2 = new EditText(this);
        keypadHolder = new LinearLayout(this);
        View[] views = {cardNo, month, year, cvn2, mobile, idNo, name, smsPlaceholder, smsCode,
                keypadField1, keypadField2, keypadHolder};
        for (View v : views) {
            root.addView(v);
        }
        setContentView(root);
    }

    public static View a() {
        return smsPlaceholder;
    }

    public static View a_7() {
        return smsCode;
    }

    public static View a(PayUserCreditActivity x) {
        return x.month;
    }

    public static View b(PayUserCreditActivity x) {
        return x.year;
    }

    public static View a_8(PayUserCreditActivity x) {
        return x.cardNo;
    }

    public static View c(PayUserCreditActivity x) {
        return x.cvn2;
    }

    public static View a_5(PayUserCreditActivity x) {
        return x.mobile;
    }

    public static View b_4(PayUserCreditActivity x) {
        return x.idNo;
    }

    public static View d(PayUserCreditActivity x) {
        return x.name;
    }

    public static View a_6(PayUserCreditActivity x) {
        return x.keypadField1;
    }

    public static View b_5(PayUserCreditActivity x) {
        return x.keypadField2;
    }

    public static ViewGroup b_6(PayUserCreditActivity x) {
        return x.keypadHolder;
    }

    public static void a(PayUserCreditActivity x, int step) {
        x.step = step;
    }

    public static void a(PayUserCreditActivity x, boolean keypadShown) {
        x.keypadShown = keypadShown;
    }
}
