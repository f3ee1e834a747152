/*
 * Describes a post to share: a title, a description, a linked activity, a status, image URLs and a
 * flag per social network. The two shorter constructors call the full one with an empty title and
 * type, DEFAULT_AID and an invalid status. One then sets the shareable flag, and the other sets a
 * file path.
 */
package avatar.movie.model;

import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.enumeration.SNSCategory;

import java.util.Date;

public class Feed {

	/**
	 * Only these two values are kept as a status. Any other value is stored as -1 by setStatus.
	 */
	public final static int STATUS_TODO = 1;
	public final static int STATUS_DONE = 2;
	
	public final static int DEFAULT_AID = -1;
	
	private String name = "";
	private String headUrl = "";
	private MAType atype;
	private int aid;
	private int status;
	private String title = "";
	private String desc = "";
	private String url;
	private String lUrl;
	private String sns;
	private int userId; 
	private Date cTime;
	private boolean shareAble = true;
	/**
	 * Holds one flag per social network, read at the slot given by SNSCategory.index(). The array
	 * must be long enough for every index read below.
	 */
	private boolean[] checked;
	private SNSProfile profile;
	private String filePath = "";
	
	/**
	 * The atype string is turned into an MAType, and the status is checked by setStatus instead of
	 * being stored as given.
	 */
	public Feed(String title, String desc, String atype, int aid, int status, String url, String lUrl, boolean[] checked){
		this.title = title;
		this.desc = desc;
		this.atype = MAType.getMAType(atype);
		this.aid = aid;
		setStatus(status);
		this.url = url;
		this.lUrl = lUrl;
		this.checked = checked;
	}
	
	/**
	 * Passing -1 as the status means status ends up -1. The large URL is empty here, while the url
	 * is the one passed in.
	 */
	public Feed(String desc, String url, boolean[] checked, boolean shareable){
		this("", desc, "", DEFAULT_AID, -1, url, "", checked);
		shareAble = shareable;
	}
	
	/**
	 * Both URLs are set to empty strings, and the file path is set after the full constructor has
	 * run.
	 */
	public Feed(String desc, String filePath, boolean[] checked){
		this("", desc, "", DEFAULT_AID, -1, "", "", checked);
		this.filePath = filePath;
	}
	
	public String getTitle(){
		return title;
	}
	
	public boolean isShareAble() {
		return shareAble;
	}

	public String getDesc(){
		return desc;
	}
	
	public MAType getAtype(){
		return atype;
	}
	
	public int getAid(){
		return aid;
	}
	
	public int getStatus(){
		return status;
	}
	
	public String getName(){
		return name;
	}
	
	public String getHeadUrl(){
		return headUrl;
	}

	/**
	 * For example, 1 or 2 are stored as given, while 0 or 5 become -1.
	 */
	private void setStatus(int status){
		if(status == STATUS_TODO || status == STATUS_DONE){
			this.status = status;
		}else{
			this.status = -1;
		}
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getLUrl() {
		return lUrl;
	}

	public String getSns() {
		return sns;
	}
	
	public Date getcTime() {
		return cTime;
	}
	
	/**
	 * The text is recomputed from cTime on every call rather than cached.
	 */
	public String getcTimeStr(){
		return ModelUtil.getPastStringFromDate(cTime);
	}

	public SNSProfile getProfile() {
		return profile;
	}
	
	public int getUserId() {
		return userId;
	}
	
	public boolean isRr(){
		return checked[SNSCategory.rr.index()];
	}
	
	public boolean isKx(){
		return checked[SNSCategory.kx.index()];
	}
	
	public boolean isSn(){
		return checked[SNSCategory.sn.index()];
	}
	
	public boolean isQq(){
		return checked[SNSCategory.qq.index()];
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
