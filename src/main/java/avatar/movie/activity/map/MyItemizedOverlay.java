/*
 * Shared base for item overlays on the map. It passes the default marker up to ItemizedOverlay and
 * offers a helper that loads a marker from resources.
 */
package avatar.movie.activity.map;

import android.graphics.drawable.Drawable;

import avatar.movie.util.GlobalValue;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

/**
 * Base of the nearby-map overlays; items set their own markers, so the default may be null.
 */
public abstract class MyItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	public MyItemizedOverlay(Drawable defaultMarker) {
		super(defaultMarker);
	}

	/**
	 * A marker drawable with its bottom centre on the item's point.
	 */
	public static Drawable getDrawable(int resId) {
		// Resources come from the context held in GlobalValue, so this static helper needs no
		// activity.
		return boundCenterBottom(GlobalValue.getContext().getResources().getDrawable(resId));
	}
}
