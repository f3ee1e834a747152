/*
 * Message record with an id, a direct value, the other party's id, name, image URL and sex, a
 * time, text, a flag and a command.
 */
package avatar.movie.model.json;

import java.util.Date;

public class JSimpleMessage {
	public int id;
	public int direct;
	public int opposite_id;
	public String opposite_image_url;
	public String opposite_name;
	public String opposite_sex;
	public Date time;
	public String message;
	public int flag;
	public String command;
	
	public JSimpleMessage() {
		
	}
	
	/**
	 * Parameter order differs from field order: the name comes before the image URL, so passing
	 * them in field order silently swaps the two Strings.
	 */
	public JSimpleMessage(int id, int direct, int oppositeId, String oppoName,
      String oppoImgUrl, String oppoSex, Date time, String message, int flag, String command) {
	  super();
	  this.id = id;
	  this.direct = direct;
	  this.opposite_id = oppositeId;
	  this.opposite_image_url = oppoImgUrl;
	  this.opposite_name = oppoName;
	  this.opposite_sex = oppoSex;
	  this.time = time;
	  this.message = message;
	  this.flag = flag;
	  this.command = command;
  }
}
