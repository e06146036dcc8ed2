/*
 * Draws the bitmap centred on x, with its bottom edge TEXT_SIZE above y, then draws the name
 * through Marker.draw. The icon thus sits clear above the text. A null icon draws only the name.
 */
package com.zenbetra.augmented_reality.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A marker that draws its icon above its name.
 */
public class IconMarker extends Marker {
    private final Bitmap icon;

    public IconMarker(String name, double lat, double lon, double alt, int color, Bitmap icon) {
        super(name, lat, lon, alt, color);
        this.icon = icon;
    }

    @Override
    public void draw(Canvas canvas, float x, float y) {
        if (icon != null)
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - TEXT_SIZE - icon.getHeight(), null);
        super.draw(canvas, x, y);
    }
}
