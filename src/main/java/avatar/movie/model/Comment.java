/*
 * Wraps a parsed JSON comment, exposing its fields and the profiles of its author and sub-author.
 * The relative time text is computed once at construction, so it does not change later as time
 * passes.
 */
package avatar.movie.model;

import avatar.movie.model.json.JComment;
import avatar.movie.util.GlobalValue;

import java.util.Date;

public class Comment {

	private JComment jc;
	private Profile profile;
	private Profile subProfile;
	/*
	 * time past str
	 */
	private String pastTimeStr;
	
	/**
	 * Each profile present in the JSON is wrapped and registered in GlobalValue when the comment
	 * is built.
	 */
	public Comment(JComment jc){
		this.jc = jc;
		pastTimeStr = ModelUtil.getPastStringFromDate(jc.ctime);
		
		if(jc.profile != null){
			profile = new Profile(jc.profile);
			GlobalValue.addProfile(profile);
		}
		if(jc.sub_profile != null){
			subProfile = new Profile(jc.sub_profile);
			GlobalValue.addProfile(subProfile);
		}
	}
	
	public void setProfile(Profile p){
		this.profile = p;
	}
	
	public Profile getProfile(){
		return this.profile;
	}
	
	public String getId(){
		return jc._id;
	}
	
	public String getSubId(){
		return jc.sub_id;
	}
	
	public Profile getSubProfile(){
		return this.subProfile;
	}
	
	public String getComment(){
		return jc.comment;
	}
	
	public Date getCTime(){
		return jc.ctime;
	}
	
	public String getCTimePastStr(){
		return pastTimeStr;
	}
	
	/**
	 * The user getters below read through profile, which is null unless the JSON carried one or
	 * setProfile was called.
	 */
	public String getUserName(){
		return profile.getName();
	}
	
	public int getUserId(){
		return profile.getId();
	}
	
	public String getUserHeadImgUrl(){
		return profile.getHeadUrl();
	}
	
	/**
	 * Two comments are equal when their ids match, whatever their content or profiles.
	 */
	@Override
	public boolean equals(Object o) {
		if(o.getClass() != getClass())
			return false;
		Comment c = (Comment)o;
		return c.getId().equals(getId());
	}
}
