/*
 * Creates the message screen by inflating fragment_message and injecting annotated members; the
 * base-class hooks have empty bodies.
 */
package com.quarefen.android.carwash.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarefen.android.carwash.client.R;
import com.quarefen.android.carwash.client.base.FragmentBase;
import com.lidroid.xutils.ViewUtils;

public class MessageFragment extends FragmentBase {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Creation performs only inflation, injection and the empty bindListeners; findViews and
        // bindData are never called here.
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        ViewUtils.inject(this, view);
        bindListeners();
        return view;
    }

    @Override
    public void findViews() {
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void bindData() {

    }

    @Override
    public void refreshData() {

    }

}
