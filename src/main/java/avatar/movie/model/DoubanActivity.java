/*
 * Models an event activity backed by a JDoubanActivity JSON model. It pre-formats the start and
 * end times and resolves the category from the event type string. These are computed in the
 * base-data constructor and again in init after super.init(). With the id-only constructor they
 * stay null until init. Name and introduction can also be returned as HTML-rendered text.
 */
package avatar.movie.model;

import android.text.Html;
import android.text.Spanned;

import avatar.movie.location.Location;
import avatar.movie.model.enumeration.DoubanCategory;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.json.JBaseDoubanActivity;
import avatar.movie.model.json.JDoubanActivity;
import avatar.movie.model.json.JMActivity;

public class DoubanActivity extends MActivity {

	private JDoubanActivity jdo;
	private String startTimeStr;
	private String endTimeStr;
	private DoubanCategory mCategory;
	
	/**
	 * initParams is called here, so the time texts and category are ready before init is ever
	 * called.
	 */
	public DoubanActivity(JBaseDoubanActivity ma){
		super(MAType.Douban);
		jdo = new JDoubanActivity(ma);
		
		initParams();
	}
	
	/**
	 * Only event_id is set, so the time texts and category stay null until init runs.
	 */
	public DoubanActivity(int id){
		super(MAType.Douban);
		jdo = new JDoubanActivity();
		jdo.event_id = id;
	}
	
	private void initParams(){
		startTimeStr = ModelUtil.getMMddWeekDayHHmm(jdo.starttime);
		endTimeStr = ModelUtil.getMMddWeekDayHHmm(jdo.endtime);
		mCategory = DoubanCategory.getCagetoryByStr(jdo.event_type);
	}

	@Override
	public void init() {
		super.init();
		initParams();
	}
	
	@Override
	protected JMActivity getJSONModel() {
		return jdo;
	}

	@Override
	protected void setJSONModel(JMActivity jma) {
		jdo = (JDoubanActivity)jma;
	}

	@Override
	public String getPostUrl() {
		return jdo.sposter_url;
	}
	
	public String getMediaPostUrl(){
		return jdo.poster_url;
	}
	
	@Override
	public String getLargePostUrl() {
		return jdo.lposter_url;
	}

	@Override
	public int getId() {
		return getEventId();
	}

	@Override
	public String getName() {
		return jdo.event_name;
	}

	@Override
	public String getTelNo() {
		return jdo.tel;
	}

	public String getPrice(){
		return jdo.price;
	}
	
	/**
	 * Activities are equal when their event ids match.
	 */
	@Override
	public boolean equals(Object o) {
		if(o.getClass() != getClass())
			return false;
		DoubanActivity da = (DoubanActivity)o;
		return getEventId() == da.getEventId();
	}

	public DoubanCategory getCategory(){
		return mCategory;
	}
	
	public String getStartTimeStr(){
		return startTimeStr;
	}
	
	public String getEndTimeStr(){
		return endTimeStr;
	}
	
	public String getAddress(){
		return jdo.address;
	}
	
	public String getEventName(){
		return jdo.event_name;
	}
	
	public Spanned getFormatedEventName(){
		return Html.fromHtml(jdo.event_name);
	}
	
	public String getIntro(){
		return jdo.introduction;
	}
	
	/**
	 * HTML rendering folds newlines into spaces, so each newline is first turned into <br/> to
	 * keep the line breaks.
	 */
	public Spanned getFormatedIntro(){
		String intro = jdo.introduction.replaceAll("\n", "<br/>");
		return Html.fromHtml(intro);
	}
	
	public int getEventId(){
		return jdo.event_id;
	}

	@Override
	public int getWillingDone() {
		return jdo.done;
	}
	
	@Override
	public int getWillingTodo() {
		return jdo.todo;
	}

	/**
	 * Statuses other than STATUS_TODO and STATUS_DONE leave both counters as they are.
	 */
	@Override
	public void addWillingNum(int status) {
		switch(status){
		case Feed.STATUS_TODO:
			jdo.todo++;
			break;
		case Feed.STATUS_DONE:
			jdo.done++;
			break;
		}
	}

	@Override
	public void addCommentCount(int count) {
		jdo.comment_count += count;
	}

	@Override
	public int getCommentCount() {
		return jdo.comment_count;
	}

	@Override
	public Location getLocation() {
		// The Location is built with longitude first, then latitude.
		return new Location(jdo.longitude, jdo.latitude);
	}
}
