/*
 * Turns the app's stored Location into a map GeoPoint, or into null when no location is known.
 */
package avatar.movie.activity.map;

import avatar.movie.location.Location;
import avatar.movie.util.GlobalValue;

import com.google.android.maps.GeoPoint;

public class MapUtils {
    
    public static GeoPoint getCurGeoPoint(){
        Location loc = GlobalValue.getmLocation();
        return getGeoPoint(loc);
    }
    
    public static GeoPoint getGeoPoint(Location loc){
        // GeoPoint takes microdegrees, so latitude 39.9 becomes 39900000; the int cast truncates
        // any remaining fraction.
        if(loc != null)
            return new GeoPoint((int)(loc.getLatitude()*1E06),
                                (int)(loc.getLongitude()*1E06));
        else
            return null;
    }
}
