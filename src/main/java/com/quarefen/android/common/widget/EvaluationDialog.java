/*
 * Builds the order rating dialog. It inflates order_info_evaluation, sizes the window to a fixed
 * width in density-independent units, and looks up three rating bars, a memo field and a submit
 * button. No listeners are attached here, so reading ratings or handling submit is left to code
 * that fetches the widgets through the getters. The setters only replace the stored references and
 * do not change the layout.
 */
package com.quarefen.android.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.quarefen.android.carwash.client.R;

/**
 * 订单评价对话框
 */
public class EvaluationDialog extends Dialog{

    private RatingBar scoreRat;
    private RatingBar serviceRat;
    private RatingBar qaRat;
    private EditText etMemo;
    private Button btnSumbit;


    public EvaluationDialog(Context context) {
        super(context, R.style.Activity_MyDialog);
        // Both the back key and a touch outside the window dismiss the dialog.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        // The content must be set before the findViewById calls below, which search this layout
        // and would find nothing without it.
        this.setContentView(R.layout.order_info_evaluation);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        float density = getDensity(context);
        // 300 dp converted to pixels, so at density 2.0 the dialog is 600 px wide. The height
        // follows the content.
        params.width = (int) (300 * density);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // The edited params are written back so that the window applies them.
        window.setAttributes(params);

        scoreRat  = (RatingBar)findViewById(R.id.rt_evaluate_start);
        serviceRat  = (RatingBar)findViewById(R.id.rt_evaluate_service);
        qaRat  = (RatingBar)findViewById(R.id.rt_evaluate_qa);
        etMemo = (EditText) findViewById(R.id.contact_memo);
        btnSumbit = (Button)findViewById(R.id.order_evaluation_sumbit);
    }

    /**
     * Returns the dp-to-pixel scale of the context's display, for example 1.5 on a 240 dpi screen.
     */
    private float getDensity(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.density;
    }

    public RatingBar getScoreRat() {
        return scoreRat;
    }

    public void setScoreRat(RatingBar scoreRat) {
        this.scoreRat = scoreRat;
    }

    public RatingBar getServiceRat() {
        return serviceRat;
    }

    public void setServiceRat(RatingBar serviceRat) {
        this.serviceRat = serviceRat;
    }

    public RatingBar getQaRat() {
        return qaRat;
    }

    public void setQaRat(RatingBar qaRat) {
        this.qaRat = qaRat;
    }

    public EditText getEtMemo() {
        return etMemo;
    }

    public void setEtMemo(EditText etMemo) {
        this.etMemo = etMemo;
    }

    public Button getBtnSumbit() {
        return btnSumbit;
    }

    public void setBtnSumbit(Button btnSumbit) {
        this.btnSumbit = btnSumbit;
    }
}
