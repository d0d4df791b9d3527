/* Plain stand-in for the Baidu Location SDK (not served; there is no positioning device here). A device that, after
   start() and on each requestLocation() while started, reports one fix on the main thread. The fix comes from system
   properties: carwash.location.lat / carwash.location.lng (default 31.2990, 120.5853), carwash.location.addr
   (default "Suzhou"), carwash.location.city (default "Suzhou"), carwash.location.citycode (default "224"). */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentFix();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        mainHandler.post(report);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        if (started) {
            mainHandler.post(report);
        }
    }

    private BDLocation currentFix() {
        double lat = Double.parseDouble(System.getProperty("carwash.location.lat", "31.2990"));
        double lng = Double.parseDouble(System.getProperty("carwash.location.lng", "120.5853"));
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return new BDLocation(lat, lng,
                System.getProperty("carwash.location.addr", "Suzhou"),
                System.getProperty("carwash.location.city", "Suzhou"),
                System.getProperty("carwash.location.citycode", "224"),
                option.coorType, time);
    }
}
