/* Stand-in for xUtils 2 (not served by any registry): only the members this app calls.
 * Hands the work on to Universal Image Loader 1.9.5: remote URLs as they are, "assets/x" as
 * "assets://x", absolute file paths as "file://...". Starts UIL with its default config if the app
 * has not. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {

    public BitmapUtils(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        synchronized (ImageLoader.class) {
            if (!loader.isInited()) loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null, null);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
        display(container, uri, config, null);
    }

    public <T extends View> void display(final T container, String uri, final BitmapDisplayConfig config,
                                         final BitmapLoadCallBack<T> callBack) {
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
        if (config != null) {
            b.showImageOnLoading(config.getLoadingDrawable())
                    .showImageOnFail(config.getLoadFailedDrawable())
                    .showImageForEmptyUri(config.getLoadFailedDrawable());
        }
        // Universal Image Loader sets the bitmap on the view itself and only then calls this
        // listener. In xUtils, a given callback replaces the default one that sets the bitmap, so
        // the image is shown only if the callback sets it.
        SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (callBack != null) callBack.onLoadCompleted(container, imageUri, bitmap, config, BitmapLoadFrom.URI);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (callBack != null) callBack.onLoadFailed(container, imageUri,
                        config == null ? null : config.getLoadFailedDrawable());
            }
        };
        // Every container in the app is an ImageView (or CircleImageView).
        ImageLoader.getInstance().displayImage(toUilUri(uri), (ImageView) container, b.build(), listener);
    }

    public void clearCache() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    private static String toUilUri(String uri) {
        if (uri == null || uri.isEmpty()) return uri;
        if (uri.startsWith("assets/")) return "assets://" + uri.substring("assets/".length());
        if (uri.startsWith("/")) return "file://" + uri;
        return uri;
    }
}
