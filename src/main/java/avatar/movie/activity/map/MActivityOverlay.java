/*
 * Map overlay that keeps MActivityItem markers in its own list and opens a detail screen when one
 * is tapped. The base overlay reads items through size() and createItem(), so each add appends to
 * the list first, clears the last focused index and then calls populate() so the overlay rebuilds
 * its item set from the updated list.
 */
package avatar.movie.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;

import avatar.movie.activity.SlideBaseMActivity;
import avatar.movie.activity.util.IntentUtil;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;

import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

public class MActivityOverlay extends MyItemizedOverlay<MActivityItem>{
    private List<MActivityItem> items = new ArrayList<MActivityItem>();
    private Activity ctx;
	
	public MActivityOverlay(Activity ctx) {
	    // No default marker is passed; each MActivityItem sets its own marker in its constructor.
	    super(null);
	    this.ctx = ctx;
    }
	
	/**
	 * Opens the tapped item's detail page, found by its id as a custom page link would.
	 */
	@Override
	protected boolean onTap(int index) {
	    LogUtils.Logd(LogTag.DEBUG, "Index:"+index);
	    // The target screen is picked from the item's source; the tap index addresses the same
	    // list that createItem reads.
	    Intent intent = IntentUtil.getSildeIntent(ctx, items.get(index).getMActivity().getSource());
	    intent.putExtra(SlideBaseMActivity.EXTRA_ID, items.get(index).getMActivity().getId());
	    intent.putExtra(SlideBaseMActivity.EXTRA_SOURCE, SlideBaseMActivity.SOURCE_CUSTOM);
	    ctx.startActivity(intent);
	    return true;
	}

    @Override
    protected MActivityItem createItem(int i) {
        return items.get(i);
    }
    
    public void addItem(MActivityItem m){
        items.add(m);
        // Focus is reset to -1 before populate() so no earlier focused index carries over into the
        // rebuilt set.
        setLastFocusedIndex(-1);
		populate();
    }

    public void addItem(List<MActivityItem> newItems) {
        items.addAll(newItems);
        setLastFocusedIndex(-1);
        populate();
    }

    @Override
    public int size() {
        return items.size();
    }
    
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);
    }
}
