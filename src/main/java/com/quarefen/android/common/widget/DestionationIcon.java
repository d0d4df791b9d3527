/*
 * Draws one bitmap, decoded from map_mylocation_ic on construction, centred in the view. Its
 * bitmap and offsets are static, so they are shared by every instance.
 */
package com.quarefen.android.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.quarefen.android.carwash.client.R;

public class DestionationIcon extends View {
	public static Bitmap mBitmap;
	public static int w;
	public static int h;

	public DestionationIcon(Context context) { 
		super(context);
		mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.map_mylocation_ic);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centring offsets: a 200 px wide view with a 40 px bitmap gives w = 100 - 20 = 80.
		w=this.getWidth() / 2 - mBitmap.getWidth() / 2;
		h=this.getHeight() / 2 - mBitmap.getHeight() / 2;
		canvas.drawBitmap(mBitmap,
				w, h, null);
	}

	

}
