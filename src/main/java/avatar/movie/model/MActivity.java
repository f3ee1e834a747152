/*
 * Base for every activity kind: it holds the source type and the raw JSON, and turns that JSON
 * into the subclass's typed model once. Subclasses supply that model through getJSONModel and
 * setJSONModel, along with ids, names, images and counters.
 */
package avatar.movie.model;

import avatar.movie.exception.JSONParseException;
import avatar.movie.location.Location;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.json.JMActivity;
import avatar.movie.model.json.JSONParser;
import avatar.movie.util.GlobalValue;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class MActivity implements Serializable {

	private static final long serialVersionUID = 3931378774673811676L;
	protected MAType source;
	protected JSONObject rawData;
	protected boolean inited;
	
	/**
	 * Creates an activity that holds only its id; its data arrives later through setRawData and
	 * init. Any type not in the switch yields null.
	 */
	public static MActivity getInstance(MAType type,int id){
		MActivity activity=null;
		switch (type) {
		case MTime:
			activity = new MTimeActivity(id);
			break;
		case Damai:
			activity = new DamaiActivity(id);
			break;
		case Dianpin:
			activity=new DianpinActivity(id);
			break;
		case GroupOn:
			activity = new GroupOnActivity(id);
			break;
		}
		return activity;
	}
	
	public MActivity(MAType type) {
		this.source = type;
		this.inited = false;
	}

	public void init() {
		// Parses only once and only after setRawData; the new model has the runtime class of the
		// current one. inited is set even when parsing fails, so a failed parse is not retried.
		if (!inited && hasRawData()) {
			try {
				JMActivity jma = JSONParser.parseByClass(
						getJSONModel().getClass(), rawData);
				setJSONModel(jma);
			} catch (JSONParseException e) {
				LogUtils.Loge(LogTag.JSONPARSER,
						"Error in json parse:" + e.toString());
			}
			inited = true;
		}
	}

	public boolean isInited() {
		return inited;
	}

	public boolean hasRawData() {
		return rawData != null;
	}

	public void setRawData(JSONObject data) {
		this.rawData = data;
	}

	public String getRawDataString() {
		return rawData == null ? "{}" : rawData.toString();
	}

	@Override
	public String toString() {
		// Produces text of the form "source:id, name, postUrl", with the source taken from
		// MAType.str().
		return source.str() + ":" + getId() + ", " + getName() + ", "
				+ getPostUrl();
	}

	public abstract int getId();

	protected abstract JMActivity getJSONModel();

	protected abstract void setJSONModel(JMActivity jma);

	public abstract Location getLocation();

	public double getDistance() {
		Location l = getLocation();
		Location ml = GlobalValue.getmLocation();
		// Returns Double.MAX_VALUE when either location is missing, so such items compare as the
		// farthest.
		return (l == null || ml == null) ? Double.MAX_VALUE : l.distanceTo(ml);
	}

	public String getDistanceStr() {
		return ModelUtil.getDistanceStr(this.getDistance());
	}

	public MAType getSource() {
		return source;
	}

	public abstract String getName();

	public abstract String getPostUrl();

	public abstract String getLargePostUrl();

	public abstract String getTelNo();

	public abstract int getWillingDone();

	public abstract int getWillingTodo();

	public abstract void addWillingNum(int status);
	
	public abstract void addCommentCount(int count);
	
	public abstract int getCommentCount();

}
