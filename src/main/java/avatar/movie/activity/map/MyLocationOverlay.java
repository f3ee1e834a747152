package avatar.movie.activity.map;

/**
 * Map overlay holding at most one item, the user's location marker. size() reports 0 or 1, and
 * createItem returns that single item whatever index is asked for.
 */
class MyLocationOverlay extends MyItemizedOverlay<MyLocationItem>{
    private MyLocationItem item;
	
	public MyLocationOverlay() {
	    super(null);
        // With no known location there is no marker to show.
        setLocItem(MapUtils.getCurGeoPoint() != null ? new MyLocationItem() : null);
    }
	
	@Override
	protected boolean onTap(int index) {
	    return super.onTap(index);
	}

    @Override
    protected MyLocationItem createItem(int i) {
        return item;
    }
    
    public void setLocItem(MyLocationItem item){
        this.item = item;
        // Focus is cleared before populate() so the base overlay rebuilds from the new item, or
        // from none when null is passed.
        setLastFocusedIndex(-1);
		populate();
    }

    @Override
    public int size() {
        return item == null? 0: 1;
    }
}
