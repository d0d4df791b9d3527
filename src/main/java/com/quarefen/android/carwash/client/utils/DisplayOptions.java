package com.quarefen.android.carwash.client.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader display options for list images.
 */
public class DisplayOptions {

    /**
     * Shows loadingRes while loading and failRes for a missing url or a failed load; caches in
     * memory and on disk.
     */
    public static DisplayImageOptions getListOptions(int loadingRes, int failRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(failRes)
                .showImageOnFail(failRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
