/*
 * Models a group-buying deal as an MActivity: the deal's data lives in a JGroupOnActivity, and
 * initParam derives the deadline text, expiry flag, discount and location list from it. A deal
 * built from a base record gets these values at once. One built from an id gets them only after
 * setRawData and init, which parse the raw JSON into a new model through setJSONModel.
 */
package avatar.movie.model;

import avatar.movie.location.Location;
import avatar.movie.math.MyMath;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.json.JBaseGroupOnActivity;
import avatar.movie.model.json.JGroupLoc;
import avatar.movie.model.json.JGroupOnActivity;
import avatar.movie.model.json.JMActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupOnActivity extends MActivity {

	private JGroupOnActivity jgo;
	private double discount;
	private String deadlineStr;
	private boolean isExpired;
	private List<GroupLoc> locs;

	public GroupOnActivity() {
		super(MAType.GroupOn);
	}

	/**
	 * Copies the summary fields only; address and desc are not copied, so getLocs is empty and
	 * getDescription is null unless raw data is parsed later.
	 */
	public GroupOnActivity(JBaseGroupOnActivity jbgo) {
		super(MAType.GroupOn);
		jgo = new JGroupOnActivity();
		jgo.dealid = jbgo.dealid;
		jgo.title = jbgo.title;
		jgo.pic_url = jbgo.pic_url;
		jgo.info_url = jbgo.info_url;
		jgo.currentPrice = jbgo.currentPrice;
		jgo.origPrice = jbgo.origPrice;
		jgo.expireTime = jbgo.expireTime;
		jgo.sitename = jbgo.sitename;
		jgo.la = jbgo.la;
		jgo.lo = jbgo.lo;
		initParam();
	}

	public GroupOnActivity(int id) {
		super(MAType.GroupOn);
		jgo = new JGroupOnActivity(); // 预先初始化
		jgo.dealid = id;
	}

	@Override
	public void init() {
		super.init();
		initParam();
	}

	/**
	 * All steps share one try block, so an exception, for example from a null expireTime, skips
	 * every step after it and can leave locs null.
	 */
	private void initParam() {
		try {
			deadlineStr = ModelUtil.getMMddWeekDayHHmm(jgo.expireTime);
			isExpired = jgo.expireTime.compareTo(new Date()) < 0;
			if (MyMath.dcmp(jgo.currentPrice) == 0) {
				discount = 0;
			} else {
				// Discount is the current price over the original price on a scale of ten, kept to
				// one decimal: 38 over 100 gives round(38.0) = 38, then 38 / 10 = 3.8.
				discount = Math
						.round((jgo.currentPrice / jgo.origPrice) * 100.0) / 10f;
			}
			locs = new ArrayList<GroupLoc>();
			if (jgo.address != null) {
				for (JGroupLoc jl : jgo.address) {
					locs.add(new GroupLoc(jl));
				}
			}
		} catch (Exception exp) {
		}

	}

	public boolean isExpired() {
		return isExpired;
	}

	public String getDescription() {
		return jgo.desc;
	}

	public String getSiteName() {
		return jgo.sitename;
	}

	public double getOriPrice() {
		return jgo.origPrice;
	}

	public double getCurrentPrice() {
		return jgo.currentPrice;
	}

	public String getInfoUrl() {
		return jgo.info_url;
	}

	/**
	 * Rounds the stored value to one decimal again and returns it as text, so 3.8 becomes "3.8".
	 */
	public String getDiscount() {
		return "" + Math.round(discount * 10) / 10f;
	}

	public String getTitle() {
		return jgo.title;
	}

	public String getDeadlineStr() {
		return deadlineStr;
	}

	public List<GroupLoc> getLocs() {
		return locs;
	}

	@Override
	public void setRawData(JSONObject data) {
		try {
			// Tags the JSON with its source before the base class stores it; a failing put is
			// ignored.
			data.put("source", "groupon");
		} catch (JSONException e) {
		}
		super.setRawData(data);
	}

	@Override
	public int getId() {
		return jgo.dealid;
	}

	@Override
	protected JMActivity getJSONModel() {
		return jgo;
	}

	@Override
	public Location getLocation() {
		return new Location(jgo.lo, jgo.la);
	}

	@Override
	public String getName() {
		return jgo.title;
	}

	@Override
	public String getPostUrl() {
		return jgo.pic_url;
	}

	@Override
	public String getLargePostUrl() {
		return jgo.pic_url;
	}

	@Override
	public String getTelNo() {
		return null;
	}

	@Override
	protected void setJSONModel(JMActivity jma) {
		// Coordinates are carried over from the current model, so any la and lo in the parsed JSON
		// are replaced by the ones set earlier.
		JGroupOnActivity newJgo = (JGroupOnActivity) jma;
		newJgo.la = jgo.la;
		newJgo.lo = jgo.lo;
		jgo = newJgo;
	}

	@Override
	public int getWillingDone() {
		return 0;
	}

	@Override
	public int getWillingTodo() {
		return 0;
	}

	@Override
	public void addWillingNum(int status) {

	}

	@Override
	public boolean equals(Object o) {
		if (o.getClass() != getClass())
			return false;
		GroupOnActivity g = (GroupOnActivity) o;
		return this.getId() == g.getId();
	}

	@Override
	public void addCommentCount(int count) {
	}

	@Override
	public int getCommentCount() {
		return -1;
	}

}
