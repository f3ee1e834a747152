/*
 * Wraps an MActivity as a map overlay item placed at the activity's location and titled with its
 * name. Its marker drawable is chosen by the index of the activity's source. The item keeps the
 * MActivity so a tap handler can get back to it.
 */
package avatar.movie.activity.map;

import android.graphics.drawable.Drawable;

import avatar.movie.R;
import avatar.movie.model.MActivity;

import com.google.android.maps.OverlayItem;

public class MActivityItem extends OverlayItem{
    private Drawable []markers;
    private MActivity ma;
    
    public MActivityItem(MActivity ma) {
        super(MapUtils.getGeoPoint(ma.getLocation()),ma.getName(), "");
        Drawable marker = getMActivityMaker(ma.getSource().getIndex());
        setMarker(marker);
        this.ma = ma;
    }
    
    public MActivity getMActivity(){
        return ma;
    }

    private Drawable getMActivityMaker(int index) {
        if(markers == null){
            // The table is built on first use and held per instance, so each item builds its own
            // five entries. The source index must be 0 to 4, or markers[index] throws; indices 1
            // and 4 share the same drawable.
            markers = new Drawable[5];
            markers[0] = MyItemizedOverlay.getDrawable(R.drawable.loc_movie); 
            markers[1] = MyItemizedOverlay.getDrawable(R.drawable.loc_show);
            markers[2] = MyItemizedOverlay.getDrawable(R.drawable.loc_shop);
            markers[3] = MyItemizedOverlay.getDrawable(R.drawable.loc_tuan);
            markers[4] = MyItemizedOverlay.getDrawable(R.drawable.loc_show);
        }
       return markers[index];
    }

    public Drawable getMarker() {
        // Returns the marker for state bitset 2 rather than taking a state from the caller.
        return super.getMarker(2);
    }
}
