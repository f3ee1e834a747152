// Plain stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private final GeoPoint point;
	private Drawable marker;

	/**
	 * Title and snippet are dropped here; the library keeps both.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	/** The stand-in has no state drawables: the marker is returned as set, or null. */
	public Drawable getMarker(int stateBitset) {
		return marker;
	}
}
