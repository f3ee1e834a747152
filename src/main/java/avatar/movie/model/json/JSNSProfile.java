/*
 * Holds @Optional names and image URLs for sn, rr and kx, which two methods read by SNSCategory.
 */
package avatar.movie.model.json;

import avatar.movie.model.enumeration.SNSCategory;

public class JSNSProfile {
	@Optional
	public String sn_img_url;
	@Optional
	public String sn_name;
	@Optional
	public String rr_img_url;
	@Optional
	public String rr_name;
	@Optional
	public String kx_img_url;
	@Optional
	public String kx_name;
	
	/**
	 * A null cate throws NullPointerException at the switch, and any constant other than sn, rr or
	 * kx returns null.
	 */
	public String getImgUrl(SNSCategory cate) {
		String url = null;
		switch(cate){
		case sn:
			url = sn_img_url;
			break;
		case rr:
			url = rr_img_url;
			break;
		case kx:
			url = kx_img_url;
			break;
		}
		return url;
	}
	
	/**
	 * Mirrors getImgUrl for names, with the same behaviour on null and on other constants.
	 */
	public String getName(SNSCategory cate) {
		String name = null;
		switch(cate){
		case sn:
			name = sn_name;
			break;
		case rr:
			name = rr_name;
			break;
		case kx:
			name = kx_name;
			break;
		}
		return name;
	}
}
