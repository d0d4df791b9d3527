package com.quarefen.android.carwash.client.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saving, shrinking and downloading bitmaps.
 */
public class BitmapUtil {

    /** Longest side, in pixels, of a picture shrunk by getZoomFile. */
    private static final int ZOOM_MAX_SIDE = 1280;
    private static final int TIMEOUT_MS = 15000;

    /** Gets the downloaded bitmap, or null when the download failed. */
    public interface OnGetImageComplete {
        void onComplete(Bitmap bitmap);
    }

    /**
     * Downloads the image at the url given to execute() on a worker thread and hands it to the
     * listener on the main thread (null when it could not be had).
     */
    public static class GetHttpBitmapTask extends AsyncTask<String, Void, Bitmap> {
        private final OnGetImageComplete listener;

        public GetHttpBitmapTask(OnGetImageComplete listener) {
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            if (params == null || params.length == 0 || params[0] == null) {
                return null;
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(params[0]).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setDoInput(true);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (listener != null) {
                listener.onComplete(bitmap);
            }
        }
    }

    /**
     * Writes bitmap to file (PNG when the name ends in .png, JPEG otherwise) at quality 0-100,
     * making the folder if needed. Does nothing for a null bitmap.
     */
    public static void saveBitmapToFile(Bitmap bitmap, File file, int quality) {
        if (bitmap == null || file == null) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Writes bitmap to the file at path at full quality.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        saveBitmapToFile(bitmap, new File(path), 100);
    }

    /**
     * A smaller copy of the picture in file for uploading: at most ZOOM_MAX_SIDE pixels on its
     * longest side, JPEG at the given quality, written next to it as "zoom_" + its name. Returns
     * file itself when it is not a picture that can be decoded.
     */
    public static File getZoomFile(File file, int quality) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return file;
        }
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > ZOOM_MAX_SIDE) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (bitmap == null) {
            return file;
        }
        File zoomed = new File(file.getParentFile(), "zoom_" + file.getName());
        OutputStream out = null;
        try {
            out = new FileOutputStream(zoomed);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return zoomed;
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
