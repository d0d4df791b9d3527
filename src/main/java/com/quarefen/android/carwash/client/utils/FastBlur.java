package com.quarefen.android.carwash.client.utils;

import android.graphics.Bitmap;

/**
 * A fast blur: three box blur passes across and down, which come close to a Gaussian blur and take
 * the same time for any radius.
 */
public class FastBlur {

    /**
     * Blurs bitmap by radius pixels. When canReuseInBitmap is true and bitmap is mutable it is
     * blurred in place; otherwise a blurred copy is returned.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (radius < 1 || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int r = Math.max(1, radius / 2);
        for (int pass = 0; pass < 3; pass++) {
            for (int y = 0; y < h; y++) {
                blurLine(pix, tmp, y * w, 1, w, r);
            }
            for (int x = 0; x < w; x++) {
                blurLine(tmp, pix, x, w, h, r);
            }
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Box blur of one row or column: len pixels from start, step apart. Pixels beyond the ends
     * repeat the edge pixel.
     */
    private static void blurLine(int[] src, int[] dst, int start, int step, int len, int r) {
        int div = 2 * r + 1;
        int sa = 0, sr = 0, sg = 0, sb = 0;
        for (int i = -r; i <= r; i++) {
            int p = src[start + clamp(i, len) * step];
            sa += p >>> 24;
            sr += (p >> 16) & 0xff;
            sg += (p >> 8) & 0xff;
            sb += p & 0xff;
        }
        for (int i = 0; i < len; i++) {
            dst[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
            int out = src[start + clamp(i - r, len) * step];
            int in = src[start + clamp(i + r + 1, len) * step];
            sa += (in >>> 24) - (out >>> 24);
            sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
            sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
            sb += (in & 0xff) - (out & 0xff);
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
