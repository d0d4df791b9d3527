package com.quarefen.android.carwash.client;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowNativeImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Robolectric 4.18.1's legacy-graphics ImageDecoder has no decoder for a file descriptor as SDK 34 and later ask for
 * it, so ImageView.setImageURI of a file (a cached picture) gets a null decoder; this one reads the file as a stream.
 * Named in robolectric.properties; native graphics keep Robolectric's own.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, shadowPicker = ShadowFileImageDecoder.Picker.class)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    @Implementation(minSdk = 34)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                          ImageDecoder.Source src) {
        return nCreate(new FileInputStream(fd), new byte[4096], preferAnimation, src);
    }

    public static class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowFileImageDecoder.class, ShadowNativeImageDecoder.class);
        }
    }
}
