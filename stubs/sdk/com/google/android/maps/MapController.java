// Plain stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		// Unlike the library, the level is not clamped to 1 to 21.
		mapView.zoom = zoomLevel;
		mapView.invalidate();
		return zoomLevel;
	}

	/** Moves at once: the stand-in does not animate. */
	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}
}
