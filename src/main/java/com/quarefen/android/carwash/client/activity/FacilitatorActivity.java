/*
 * Lets the user pick a cleaner: the list from the intent fills a ListView through
 * CleanerListAdapterV4, and a tap returns that cleaner with RESULT_OK and closes the screen.
 */
package com.quarefen.android.carwash.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quarefen.android.carwash.client.adapter.CleanerListAdapterV4;
import com.quarefen.android.carwash.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.carwash.client.bean.CleanerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 美车师选择: lists the cleaners given in the "CleanerBean" extra and returns the tapped one under
 * the same key.
 */
public class FacilitatorActivity extends SlidingMenuSimpleActivityExtend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		@SuppressWarnings("unchecked")
		List<CleanerBean> cleaners = (List<CleanerBean>) getIntent().getSerializableExtra(CleanerBean.class.getSimpleName());
		// With no extra, the adapter gets an empty list instead of null.
		if (cleaners == null) {
			cleaners = new ArrayList<CleanerBean>();
		}
		final CleanerListAdapterV4 adapter = new CleanerListAdapterV4(this, cleaners);
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The result uses the key the list was read from, so the caller reads
				// "CleanerBean" back.
				data.putExtra(CleanerBean.class.getSimpleName(), (CleanerBean) adapter.getItem(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// The list is the whole content view; no layout file is inflated.
		setContentView(listView);
	}
}
