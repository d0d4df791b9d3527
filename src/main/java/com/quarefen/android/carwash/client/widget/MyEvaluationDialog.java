/*
 * Builds a cancelable, centered evaluation dialog, 300 density-independent pixels wide, from a
 * layout with three rating bars, a memo field and a submit button. The constructor inflates the
 * layout, sizes the window and then looks up the views. The getters therefore return those views
 * as soon as the object exists, and callers read the ratings and memo and attach submit handling
 * through them.
 */
package com.quarefen.android.carwash.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.quarefen.android.carwash.client.R;

public class MyEvaluationDialog extends Dialog{
	
	private RatingBar scoreRat;
	
	private RatingBar serviceRat;
	
	private RatingBar qaRat;
	
	private EditText etMemo;
	
	private Button btnSumbit;

	public MyEvaluationDialog(Context context) {
		super(context,R.style.Activity_MyDialog);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		// The content view must be set before the findViewById calls below, otherwise they find
		// nothing.
		this.setContentView(R.layout.fragment_order_info_evaluation);
		Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        float density = getDensity(context);
        // Converts 300dp to pixels, e.g. density 2.0 gives a width of 600 px and 1.5 gives 450 px.
        wl.width = (int) (300 * density); 
       	wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER; 

        window.setAttributes(wl);
        scoreRat = (RatingBar)this.findViewById(R.id.rt_evaluate_start); 
        serviceRat = (RatingBar)this.findViewById(R.id.rt_evaluate_service); 
        qaRat = (RatingBar)this.findViewById(R.id.rt_evaluate_qa); 
        etMemo = (EditText)this.findViewById(R.id.contact_memo); 
        btnSumbit = (Button)this.findViewById(R.id.order_evaluation_sumbit); 
	}
	
	
	
	private float getDensity(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.density;
	}



	public RatingBar getScoreRat() {
		return scoreRat;
	}



	/**
	 * Setters only swap the stored reference; the dialog's layout keeps showing the views found in
	 * the constructor.
	 */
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
