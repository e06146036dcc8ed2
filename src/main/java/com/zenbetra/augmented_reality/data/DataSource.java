package com.zenbetra.augmented_reality.data;

import com.zenbetra.augmented_reality.ui.Marker;

import java.util.List;

/**
 * Supplies the places that the augmented-reality view draws.
 */
public abstract class DataSource {

    public abstract List<Marker> getMarkers();
}
