/*
 * Draws a light grey dashed line, one dp thick, centred in the view. The direction is chosen from
 * the current size on each draw.
 */
package com.quarefen.android.carwash.client.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A grey dashed line through the middle of the view: vertical when the view is taller than wide,
 * else horizontal.
 */
public class DashedLineView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public DashedLineView(Context context) {
		this(context, null);
	}

	public DashedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is one dp in pixels. The dash pattern is 4dp on and 3dp off, so a 2x screen gives
		// 8px dashes with 6px gaps.
		float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#cccccc"));
		paint.setStrokeWidth(dp);
		paint.setPathEffect(new DashPathEffect(new float[] { 4 * dp, 3 * dp }, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// The shared path is cleared on each draw so lines from earlier sizes do not pile up.
		path.reset();
		// A square view (h == w) takes the horizontal branch. For example, a 20x100 view gets a
		// vertical line at x = 10.
		if (h > w) {
			path.moveTo(w / 2f, 0);
			path.lineTo(w / 2f, h);
		} else {
			path.moveTo(0, h / 2f);
			path.lineTo(w, h / 2f);
		}
		canvas.drawPath(path, paint);
	}
}
