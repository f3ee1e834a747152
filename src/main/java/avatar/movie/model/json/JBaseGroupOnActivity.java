/*
 * Deal summary as a JMActivity with current price, original price and expiry Date; la and lo carry
 * @Optional, which JSONUtils uses to suppress error logging.
 */
package avatar.movie.model.json;

import java.util.Date;

public class JBaseGroupOnActivity extends JMActivity {
	public int dealid;
	public String sitename;
	public double currentPrice;
	public double origPrice;
	public Date expireTime;
	public String title;
	public String pic_url;
	public String info_url;
	@Optional
	public double la;
	@Optional
	public double lo;

}
