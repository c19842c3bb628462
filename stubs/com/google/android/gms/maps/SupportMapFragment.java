// Stand-in for Google Play services Maps (play-services-maps), which no registry here serves:
// the map fragment, used from a layout (<fragment class="com.google.android.gms.maps.SupportMapFragment"/>).
// Instead of map tiles it shows a plain view that lists the markers
// and the camera target. It owns one GoogleMap, which records what was drawn on it.
//
// getMapAsync: callbacks asked for before the fragment is resumed are called in its onResume,
// in order; one asked for while it is resumed is posted to the main thread. So, as with the
// real map, onMapReady never runs inside getMapAsync itself.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;
    private TextView label;

    public SupportMapFragment() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (map != null && isResumed()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (map != null) {
                        callback.onMapReady(map);
                    }
                }
            });
        } else {
            pending.add(callback);
        }
    }

    /** Test-facing: the fragment's map, or null before the fragment is created. */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        map = new GoogleMap(getContext());
        map.setOnChange(new Runnable() {
            @Override
            public void run() {
                refreshLabel();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        label = new TextView(inflater.getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        frame.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLabel();
        return frame;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<OnMapReadyCallback> ready = new ArrayList<>(pending);
        pending.clear();
        for (OnMapReadyCallback callback : ready) {
            callback.onMapReady(map);
        }
    }

    @Override
    public void onDestroyView() {
        label = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        map = null;
        pending.clear();
        super.onDestroy();
    }

    private void refreshLabel() {
        if (label == null) {
            return;
        }
        StringBuilder text = new StringBuilder("Map");
        if (map != null) {
            for (Marker marker : map.getMarkers()) {
                if (marker.isVisible()) {
                    text.append("\n\u25CF ").append(marker.getTitle() == null ? "" : marker.getTitle())
                            .append(' ').append(format(marker.getPosition()));
                }
            }
            CameraUpdate camera = map.getLastCameraUpdate();
            if (camera != null) {
                text.append("\ncamera ").append(format(camera.getTarget()))
                        .append(" zoom ").append(camera.getZoom());
            }
        }
        label.setText(text);
    }

    private static String format(LatLng p) {
        return String.format(java.util.Locale.US, "(%.4f, %.4f)", p.latitude, p.longitude);
    }
}
