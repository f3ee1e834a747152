/*
 * Map screen showing nearby activity markers plus the user's own location. onCreate sets the
 * layout, then initElements finds the map and bottom tabs. initMapView sets zoom and street mode
 * and centres on the current location when one is known. initOverlay then builds one item per
 * movie entry from GlobalValue and adds both overlays. onResume re-marks this screen's tab each
 * time it comes to the front.
 */
package avatar.movie.activity.map;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;

import avatar.movie.R;
import avatar.movie.model.MActivity;
import avatar.movie.util.GlobalValue;
import avatar.movie.view.BottomTabs;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

public class MapNearbyActivity extends MapActivity{
	
	/**
	 * Static, so it holds the resources of the most recently created instance.
	 */
	private static Resources res;
    private MapView mMapView;
    private MapController mMapController;
    private MActivityOverlay maOverlay;
    private MyLocationOverlay mLocOverlay;
    private int mZoomLevel = 17;
    protected BottomTabs bottomTabs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setWindowAnimations(0);
        this.setContentView(R.layout.map_nearby_activity);
		res = getResources();
		initElements();
	}
    
    @Override
    protected void onResume() {
        super.onResume();
        bottomTabs.clearAllTab();
        bottomTabs.setCurrentTab(true);
    }

    private void initElements() {
		mMapView = (MapView)findViewById(R.id.map_view);
        bottomTabs = (BottomTabs)findViewById(R.id.bottom_tabs);
        bottomTabs.initIndex(getClass());
        
		initMapView();
	}
	
	private void initMapView(){
        mMapView.setBuiltInZoomControls(true);
        mMapView.displayZoomControls(true);
        mMapView.setSatellite(false);
        mMapView.setStreetView(true);  
         
        mMapController = mMapView.getController();
        // Zoom is set before the optional animateTo, so the map opens at level 17 whether or not a
        // location is known; with no location it keeps its default centre.
        mMapController.setZoom(mZoomLevel);
        GeoPoint p = MapUtils.getCurGeoPoint();
        if(p != null){
            mMapController.animateTo(p);
        }
        initOverlay();
	}
    
    private void initOverlay() {
        maOverlay = new MActivityOverlay(this);
        mLocOverlay = new MyLocationOverlay();
        
        List<MActivityItem> items = new ArrayList<MActivityItem>();
        // Only the entries from getMMovies become markers, and each one's source index picks its
        // drawable.
        for (MActivity ma : GlobalValue.getMMovies()) {
            items.add(new MActivityItem(ma));
        }
        
        maOverlay.addItem(items);
        
        // The location overlay is added after the activity overlay, so it is drawn on top of it.
        mMapView.getOverlays().add(maOverlay);
        mMapView.getOverlays().add(mLocOverlay);
    }
	
	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map, and MapActivity requires that to be reported here.
		return false;
	}
}
