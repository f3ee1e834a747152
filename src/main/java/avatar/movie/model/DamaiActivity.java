/*
 * Models a ticketed show activity, backed by a JDamaiActivity JSON model that it exposes through
 * the MActivity hooks. The base-data constructor copies the list fields and builds the time text
 * at once. The id-only constructor sets just the ticket id. init then calls super.init() and
 * builds the price, phone and time texts. Willing and comment counters are changed in place on the
 * JSON model.
 */
package avatar.movie.model;

import avatar.movie.location.Location;
import avatar.movie.model.enumeration.DamaiCategory;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.json.JBaseDamaiActivity;
import avatar.movie.model.json.JDamaiActivity;
import avatar.movie.model.json.JMActivity;
import avatar.movie.util.DateUtil;

import java.util.Date;

public class DamaiActivity extends MActivity {
	
	private String timeStr;
	private String priceStr;
	private String telStr;
	
	private JDamaiActivity jda = new JDamaiActivity();
	private DamaiCategory mCategory;
	
	/**
	 * Only the fields needed for a list entry are copied, so price, phone and the other detail
	 * fields stay unset until init runs.
	 */
	public DamaiActivity(JBaseDamaiActivity jbd){
		super(MAType.Damai);
		jda.ticket_id 		= jbd.ticket_id;
		jda.show_name 		= jbd.show_name;
		jda.small_poster_url= jbd.small_poster_url;
		jda.category 		= jbd.category;
		jda.place 			= jbd.place;
		jda.time 			= jbd.time;
		
		mCategory = DamaiCategory.getCagetoryByStr(jda.category);
		
		initTimestr();
	}
	
	/**
	 * Only the ticket id is set. timeStr, priceStr and telStr stay null until init is called.
	 */
	public DamaiActivity(int id){
		super(MAType.Damai);
		jda.ticket_id = id;
	}
	
	private void initStr(){
		priceStr = ModelUtil.getStringFromArray(jda.price, " ");
		telStr = ModelUtil.getStringFromArray(jda.tel, " ");
		
		initTimestr();
	}
	
	/**
	 * Each time string ends with a newline. A future date is added in formatted form, while a past
	 * date adds only the newline. A string that fails to parse is added as it stands. So a past
	 * time, then a future one, then "TBD" give "\n<formatted>\nTBD\n".
	 */
	private void initTimestr() {
		timeStr = "";
		Date d;
		for(String s : jda.time){
			try{
				d = DateUtil.yyyyMMddHHmmss.parse(s);
				if(new Date().compareTo(d) < 0){
					timeStr += ModelUtil.getMMddWeekDayHHmm(d);
				}
			}catch (Exception e) {
				timeStr += s;
			}
			timeStr += "\n";
		}
	}
	
	/**
	 * super.init() runs before the texts are built, so they are taken from the model that is
	 * current at that point.
	 */
	@Override
	public void init() {
		super.init();
		initStr();
	}
	
	@Override
	protected JMActivity getJSONModel() {
		return jda;
	}

	@Override
	protected void setJSONModel(JMActivity jma) {
		jda = (JDamaiActivity)jma;
	}

	@Override
	public String getPostUrl() {
		return jda.small_poster_url;
	}

	@Override
	public String getLargePostUrl() {
		return jda.poster_url;
	}

	@Override
	public int getId() {
		return getTicketId();
	}

	@Override
	public boolean equals(Object o) {
		if(o.getClass() != getClass())
			return false;
		DamaiActivity da = (DamaiActivity)o;
		return getTicketId() == da.getTicketId();
	}

	@Override
	public String getTelNo() {
		return telStr;
	}

	@Override
	public String getName() {
		return jda.show_name;
	}

	public String getTimeStr(){
		return timeStr;
	}
	
	public String getPriceStr(){
		return priceStr;
	}
	
	public String getSeatMapUrl(){
		return jda.seat_map_url;
	}

	public int getTicketId(){
		return jda.ticket_id;
	}
	
	public String[] getTime(){
		return jda.time;
	}
	
	public String getCity(){
		return jda.city;
	}
	
	public String getAddress(){
		return jda.address;
	}
	
	public String getType(){
		return jda.type;
	}
	
	public String[] getPrice(){
		return jda.price;
	}

	public String getShowName(){
		return jda.show_name;
	}
	
	public String getShowDescription(){
		return jda.show_description;
	}
	
	public String getPlace(){
		return jda.place;
	}
	
	public DamaiCategory getCategory(){
		return mCategory;
	}

	@Override
	public int getWillingDone() {
		return jda.done;
	}
	
	@Override
	public int getWillingTodo() {
		return jda.todo;
	}

	/**
	 * Statuses other than STATUS_TODO and STATUS_DONE leave both counters as they are.
	 */
	@Override
	public void addWillingNum(int status) {
		switch(status){
		case Feed.STATUS_TODO:
			jda.todo++;
			break;
		case Feed.STATUS_DONE:
			jda.done++;
			break;
		}
	}
	
	@Override
	public Location getLocation() {
		// The Location is built with longitude first, then latitude.
		return new Location(jda.longitude, jda.latitude);
	}
	

	@Override
	public void addCommentCount(int count) {
		jda.comment_count += count;
	}

	@Override
	public int getCommentCount() {
		return jda.comment_count;
	}
}
