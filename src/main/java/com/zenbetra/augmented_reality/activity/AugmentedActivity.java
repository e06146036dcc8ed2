/*
 * Shows a live camera preview with a transparent overlay on top, and repaints the overlay on every
 * orientation-sensor event. Each repaint takes the last known GPS location, or the network
 * location if there is none. Markers whose bearing from there, less the azimuth, lies within half
 * the camera's horizontal view angle are drawn at mid-height, spread across the width in
 * proportion. The camera is opened when the preview surface is created and released when it is
 * destroyed. Sensor events arrive only between onResume and onPause.
 */
package com.zenbetra.augmented_reality.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.zenbetra.augmented_reality.data.LocalDataSource;
import com.zenbetra.augmented_reality.ui.Marker;

import java.util.List;

/**
 * The camera preview with the markers of LocalDataSource drawn over it: each one across the
 * screen by its bearing from the phone's last known location less the compass azimuth, when that
 * lies within the camera's horizontal field of view.
 */
public class AugmentedActivity extends Activity implements SensorEventListener, SurfaceHolder.Callback {

    /**
     * Horizontal field of view in degrees, used until surfaceCreated reads the camera's own angle,
     * and kept if that read fails.
     */
    private float viewAngle = 60f;
    /**
     * Heading in degrees from the sensor's first value; it stays 0 until the first event arrives.
     */
    private float azimuth;
    private Camera camera;
    private SensorManager sensorManager;
    private LocationManager locationManager;
    private LocalDataSource dataSource;
    private List<Marker> markers;
    private View overlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        overlay = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawMarkers(canvas);
            }
        };
        FrameLayout frame = new FrameLayout(this);
        frame.addView(preview);
        frame.addView(overlay);
        setContentView(frame);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        dataSource = new LocalDataSource(getResources(), this);
        dataSource.clearMarkers();
        markers = dataSource.getMarkers();

        // Permissions are only requested here, not awaited. Without location permission,
        // lastKnownLocation catches the SecurityException and returns null, so the overlay draws
        // nothing.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Without this sensor no events come, so azimuth stays 0 and this class never repaints the
        // overlay.
        if (orientation != null)
            sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        azimuth = event.values[0];
        // invalidate schedules the overlay's onDraw, which calls drawMarkers with the new azimuth.
        overlay.invalidate();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    void drawMarkers(Canvas canvas) {
        Location here = lastKnownLocation();
        if (here == null)
            return;
        float halfAngle = viewAngle / 2;
        for (Marker marker : markers) {
            // The marker's bearing relative to the heading, in -180..180 degrees.
            float offset = (here.bearingTo(marker.getLocation()) - azimuth + 540) % 360 - 180;
            if (Math.abs(offset) <= halfAngle)
                marker.draw(canvas, canvas.getWidth() / 2f * (1 + offset / halfAngle), canvas.getHeight() / 2f);
        }
    }

    private Location lastKnownLocation() {
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // GPS is preferred; the network provider is asked only when GPS has no last fix.
            return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // The real angle is read before the preview starts, so the next drawMarkers uses the
            // camera's own field of view.
            viewAngle = camera.getParameters().getHorizontalViewAngle();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Clearing the field stops a later surfaceDestroyed from touching a camera that is
            // already released.
            camera = null;
        }
    }
}
