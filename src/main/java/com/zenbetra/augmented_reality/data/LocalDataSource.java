/*
 * Builds augmented-reality markers for every fleet vehicle by loading each vehicle's remote image
 * with Picasso, falling back to a bundled car bitmap coloured by status when the download fails.
 * getMarkers only starts the loads and returns the shared cachedMarkers list at once, so markers
 * appear in it later as callbacks fire. clearMarkers empties that list and cancels pending loads,
 * and should run before another getMarkers so the same vehicles are not added twice.
 */
package com.zenbetra.augmented_reality.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.velbevo.etisalat.FleetManApp;
import com.velbevo.etisalat.GConvert;
import com.velbevo.etisalat.R;
import com.velbevo.etisalat.utils.Vehicle;
import com.zenbetra.augmented_reality.ui.IconMarker;
import com.zenbetra.augmented_reality.ui.Marker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class LocalDataSource extends DataSource {

    /**
     * Static, so each new instance's createIcon replaces these bitmaps for all instances.
     */
    private static Bitmap icon_green = null; //Status = 2
    private static Bitmap icon_red = null; //Status = 0
    private static Bitmap icon_gray = null; //Status = 3
    private static Bitmap icon_yellow = null; //Status = 1
    private static Bitmap icon_blue = null; //Status = 4
    /**
     * Returned by reference and filled asynchronously by the Picasso callbacks.
     */
    private List<Marker> cachedMarkers = new ArrayList<Marker>();
    // Picasso holds a target only weakly, so each load's target is kept here until clearMarkers.
    private List<Target> targets = new ArrayList<Target>();
    Resources res;
    Context context;

    public LocalDataSource(Resources res, Context _context) {
        if (res == null) throw new NullPointerException();
        context = _context;
        this.res = res;
        createIcon();
    }

    /**
     * Decodes all five bitmaps again on every call; a null res fails here with a
     * NullPointerException.
     */
    protected void createIcon() {
        if (res == null) throw new NullPointerException();
        icon_green = BitmapFactory.decodeResource(res, R.drawable.car_green);
        icon_red = BitmapFactory.decodeResource(res, R.drawable.car_red);
        icon_gray = BitmapFactory.decodeResource(res, R.drawable.car_gray);
        icon_yellow = BitmapFactory.decodeResource(res, R.drawable.car_yellow);
        icon_blue = BitmapFactory.decodeResource(res, R.drawable.car_blue);
    }

    @Override
    public List<Marker> getMarkers() {

        // Each vehicle starts a separate asynchronous load, so marker order follows completion,
        // not list order.
        for (final Vehicle veh : FleetManApp.getVehicles()) {
            String url = FleetManApp.fleetman_image_url + veh.FolderName + "/" + veh.getRemoteImageByStatus();
            loadBitmap(url, veh);
        }

        return cachedMarkers;
    }

    public void loadBitmap(String url, Vehicle veh) {
        // Picked before the download so the failure callback has an icon ready; a non-numeric
        // Status throws and stops the loop in getMarkers.
        final Bitmap icon = getImageByStatus(veh.Status);
        Target loadtarget = new Target() {

            @Override
            public void onBitmapFailed(Drawable arg0) {
                double lat = GConvert.ToDouble(veh.Lat);
                double lon = GConvert.ToDouble(veh.Lon);

                // A zero latitude or longitude is treated as no position, and the vehicle gets no
                // marker.
                if (lat == 0.0 || lon == 0.0) return;
                Marker m = new IconMarker(veh.VehicleID, lat, lon, 0.0, Color.DKGRAY, icon);
                cachedMarkers.add(m);
            }

            @Override
            public void onPrepareLoad(Drawable arg0) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bm, Picasso.LoadedFrom arg1) {
                // Triples each side without filtering, e.g. a 32x32 image becomes 96x96 with hard
                // pixel edges.
                Bitmap bitmap = Bitmap.createScaledBitmap(bm, bm.getWidth() * 3, bm.getHeight() * 3, false);

                double lat = GConvert.ToDouble(veh.Lat);
                double lon = GConvert.ToDouble(veh.Lon);
                if (lat == 0.0 || lon == 0.0) return;
                Marker marker = new IconMarker(veh.VehicleID, lat, lon, 0.0, Color.DKGRAY, bitmap);
                cachedMarkers.add(marker);
            }
        };
        targets.add(loadtarget);
        Picasso.with(context).load(url).into(loadtarget);

    }

    public void clearMarkers() {
        if (cachedMarkers != null) {
            cachedMarkers.clear();
        }
        // Cancelling stops a late callback from refilling the list after it was cleared.
        for (Target target : targets) Picasso.with(context).cancelRequest(target);
        targets.clear();
    }

    public Bitmap getImageByStatus(String status) {
        Bitmap icon = null;
        // "3" and any other value, such as "7", both give the gray icon; a null or non-numeric
        // status throws.
        switch (Integer.parseInt(status)) {
            case (0):
                icon = icon_red;
                break;
            case (1):
                icon = icon_yellow;
                break;
            case (2):
                icon = icon_green;
                break;
            case (3):
                icon = icon_gray;
                break;
            case (4):
                icon = icon_blue;
                break;
            default:
                icon = icon_gray;
        }
        return icon;
    }

}
