/*
 * Shows a splash image decoded from the file path in the "bm" extra, then opens
 * MainActivityContainer and closes. A tap opens it at once and passes on the "url" extra. Without
 * a tap, a one-second timer opens it with an empty url.
 */
package com.quarefen.android.carwash.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;

public class HomeActivity extends SlidingMenuSimpleActivityExtend {
	ImageView iv;
	String url = "";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		iv = (ImageView) findViewById(R.id.activity_imageView);
		String pathStr = getIntent().getStringExtra("bm");
		Bitmap bm = BitmapFactory.decodeFile(pathStr);
		iv.setImageBitmap(bm);
		
		iv.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				url = getIntent().getStringExtra("url");
				gotoMainActivity();
			}
		});
		
		
		// go on automatically unless the image has been clicked
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The empty start value means no tap has happened, since a tap replaces it with
				// the "url" extra.
				if ("".equals(url))
					gotoMainActivity();
			}
		}, 1000);
		
	}

	
	private void gotoMainActivity() {
		Intent intent = new Intent(this, MainActivityContainer.class);
		// The extra is left off when the tap read no "url" extra and set url to null.
		if (url!=null)
			intent.putExtra("activity-url", url);
		startActivity(intent);
		// Finishing removes the splash from the back stack.
		finish();
	}

}
