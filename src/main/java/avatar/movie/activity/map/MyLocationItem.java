/*
 * Overlay item at the current stored location, with the own-location marker and an empty title and
 * snippet.
 */
package avatar.movie.activity.map;

import android.graphics.drawable.Drawable;

import avatar.movie.R;

import com.google.android.maps.OverlayItem;

public class MyLocationItem extends OverlayItem {
    public MyLocationItem() {
        super(MapUtils.getCurGeoPoint(), "", "");
        setMarker(MyItemizedOverlay.getDrawable(R.drawable.loc_mine));
    }

    public Drawable getMarker() {
        // Returns the marker for state bitset 2, as MActivityItem does.
        return super.getMarker(2);
    }
}
