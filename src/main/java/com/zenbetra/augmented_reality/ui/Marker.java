package com.zenbetra.augmented_reality.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;

/**
 * A named place that draws its name, in its colour, at a given point of the screen.
 */
public class Marker {
    protected static final float TEXT_SIZE = 28f;
    protected final String name;
    protected final Location location = new Location("marker");
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Marker(String name, double lat, double lon, double alt, int color) {
        this.name = name;
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAltitude(alt);
        paint.setColor(color);
        paint.setTextSize(TEXT_SIZE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public Location getLocation() {
        return location;
    }

    /** Draws the name centred on x, with its baseline at y. */
    public void draw(Canvas canvas, float x, float y) {
        canvas.drawText(name, x, y, paint);
    }
}
