/*
 * Models a shop activity backed by a JDianpinActivity JSON model. The model is built from a full
 * record, a simple record or just a shop id. init calls super.init() and then turns the shop's
 * comments into one HTML text. The getters read straight from the model, and the willing and
 * comment counters are changed on it in place.
 */
package avatar.movie.model;

import avatar.movie.location.Location;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.json.JBaseDianpinActivity;
import avatar.movie.model.json.JDianpinActivity;
import avatar.movie.model.json.JDianpinComment;
import avatar.movie.model.json.JMActivity;
import avatar.movie.model.json.JSimpleDianpinActivity;

public class DianpinActivity extends MActivity {

	private JDianpinActivity jdi;
	private String commentStr;
	
	/**
	 * This constructor and the next both hand their source record to a JDianpinActivity
	 * constructor, which copies whatever fields it takes.
	 */
	public DianpinActivity(JBaseDianpinActivity jbd){
		super(MAType.Dianpin);
		jdi = new JDianpinActivity(jbd);
	}
	
	public DianpinActivity(JSimpleDianpinActivity jbd){
		super(MAType.Dianpin);
		jdi = new JDianpinActivity(jbd);
	}
	
	/**
	 * Only shop_id is set, and commentStr stays null until init runs.
	 */
	public DianpinActivity(int id) {
		super(MAType.Dianpin);
		jdi = new JDianpinActivity();
		jdi.shop_id = id;
	}
	
	/**
	 * Each comment becomes its formatted time, a line break, the text and then two line breaks.
	 * For two comments this gives "t1<br/>c1<br/><br/>t2<br/>c2<br/><br/>". With no comments the
	 * result is an empty string, not null.
	 */
	private void initComment(){
		StringBuffer sb = new StringBuffer();
		if(jdi.comments != null){
			for(JDianpinComment comment : jdi.comments){
				String time = ModelUtil.getMMddWeekDayHHmm(comment.time);
				sb.append(time + "<br/>");
				sb.append(comment.comment + "<br/><br/>");
			}
		}
		commentStr = sb.toString();
	}

	@Override
	public void init() {
		super.init();
		initComment();
	}
	
	@Override
	protected JMActivity getJSONModel() {
		return jdi;
	}

	@Override
	protected void setJSONModel(JMActivity jma) {
		jdi = (JDianpinActivity)jma;
	}

	@Override
	public String getPostUrl() {
		return jdi.image_url;
	}

	/**
	 * A shop has one image URL, so the small and large poster getters return the same value.
	 */
	@Override
	public String getLargePostUrl() {
		return jdi.image_url;
	}

	@Override
	public int getId() {
		return getShopId();
	}

	@Override
	public String getTelNo() {
		return jdi.tel;
	}

	/**
	 * Activities are equal when their shop ids match.
	 */
	@Override
	public boolean equals(Object o) {
		if(o.getClass() != getClass())
			return false;
		DianpinActivity da = (DianpinActivity)o;
		return getShopId() == da.getShopId();
	}

	@Override
	public String getName() {
		return jdi.name;
	}

	public String getDiscountUrl(){
		return jdi.discount_url;
	}
	
	public String getShopName(){
		return jdi.name;
	}
	
	public String getCommentStr(){
		return commentStr;
	}

	public int getShopId(){
		return jdi.shop_id;
	}

	public String getCity(){
		return jdi.city;
	}
	
	public int getArea(){
		return jdi.area;
	}
	
	public String getAreaName(){
		return jdi.area_name;
	}
	
	public String getAddress(){
		return jdi.address;
	}
	
	public String getTags(){
		return jdi.tags;
	}
	
	public String getHours(){
		return jdi.hours;
	}
	
	public String getBusinfo(){
		return jdi.businfo;
	}
	
	public int getAveragecost(){
		return jdi.averagecost;
	}
	
	public int getStarlevel(){
		return jdi.starlevel;
	}
	
	public String getBranchUrl(){
		return jdi.branch_url;
	}
	
	public String getLandmark(){
		return jdi.landmark;
	}

	public int getViewCount(){
		return jdi.view_count;
	}
	
	public int getMonthCount(){
		return jdi.month_count;
	}
	
	public int getWeekCount(){
		return jdi.week_count;
	}
	
	public int getStowCount(){
		return jdi.stow_count;
	}
	
	public String getDescription(){
		return jdi.description;
	}
	
	public int getScore1(){
		return jdi.score1;
	}
	
	public int getScore2(){
		return jdi.score2;
	}
	
	public int getScore3(){
		return jdi.score3;
	}

	@Override
	public int getWillingDone() {
		return jdi.done;
	}
	
	@Override
	public int getWillingTodo() {
		return jdi.todo;
	}

	/**
	 * Statuses other than STATUS_TODO and STATUS_DONE leave both counters as they are.
	 */
	@Override
	public void addWillingNum(int status) {
		switch(status){
		case Feed.STATUS_TODO:
			jdi.todo++;
			break;
		case Feed.STATUS_DONE:
			jdi.done++;
			break;
		}
	}
	
	@Override
	public void addCommentCount(int count) {
		jdi.comment_count += count;
	}

	@Override
	public int getCommentCount() {
		return jdi.comment_count;
	}

	/**
	 * The Location is built with longitude first, then latitude.
	 */
	@Override
	public Location getLocation() {
		return new Location(jdi.longitude, jdi.latitude);
	}

}
