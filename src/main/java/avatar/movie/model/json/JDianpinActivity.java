/*
 * Detailed shop record that adds contact details, area, counters, three scores and JDianpinComment
 * entries to the shop summary. Besides the no-argument constructor that
 * JSONModelFactory.buildInstanceByLabel relies on, two constructors promote a lighter object into
 * this type by copying fields.
 */
package avatar.movie.model.json;

public class JDianpinActivity extends JBaseDianpinActivity {

	public String city;
	public String tel;
	public String address;
	public String hours;
	public String branch_url;
	public String discount_url;
	public int todo;
	public int done;
	public String area_name;
	public int area;
	public String businfo;
	public String description;
	public int stow_count;
	public int week_count;
	public int month_count;
	public int view_count;
	public String landmark;
	public int score1;
	public int score2;
	public int score3;
	public int comment_count;
	public JDianpinComment[] comments;

	public JDianpinActivity() {

	}

	/**
	 * Takes over the eight summary fields from shop_id to latitude; every field not assigned here,
	 * whether inherited or declared, keeps its default of null or 0.
	 */
	public JDianpinActivity(JBaseDianpinActivity jbd) {
		shop_id = jbd.shop_id;
		name = jbd.name;
		image_url = jbd.image_url;
		tags = jbd.tags;
		starlevel = jbd.starlevel;
		averagecost = jbd.averagecost;
		longitude = jbd.longitude;
		latitude = jbd.latitude;
	}

	public JDianpinActivity(JSimpleDianpinActivity jbd) {
		shop_id = jbd.shop_id;
		name = jbd.name;
		image_url = jbd.image_url;
		tags = jbd.tags;
		starlevel = jbd.starlevel;
		averagecost = jbd.averagecost;
		longitude = jbd.longitude;
		latitude = jbd.latitude;

		// Beyond the summary fields, the simple form also supplies address, tel, the three scores
		// and description.
		address = jbd.address;
		tel = jbd.tel;
		score1 = jbd.score1;
		score2 = jbd.score2;
		score3 = jbd.score3;
		description = jbd.description;
	}
}
