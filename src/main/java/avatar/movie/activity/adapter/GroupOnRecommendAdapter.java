/*
 * Renders recommended group-buying deals in the standard group-buying row, and inserts a site
 * header above the first deal of each run of equal site names. A header appears only where the
 * site name changes from the previous item. A site shows one header only if the caller's list
 * keeps each site's deals together. The rest of the row is filled the same way as the plain
 * group-buying list: expired marker, poster, discount or "no discount", currency-prefixed prices,
 * deadline and title.
 */
package avatar.movie.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.GroupOnActivity;
import avatar.movie.view.AsyncImageView;

import java.util.List;

/**
 * @ClassName: GroupOnRecommendAdapter
 * @Description: 团购列表adapter
 */
public class GroupOnRecommendAdapter extends BaseAdapter {

	private List<GroupOnActivity> list;
	private LayoutInflater mInflater;
	private Context ctx;
	/**
	 * Read once from the color resource in the constructor.
	 */
	private int lightPurple;

	public GroupOnRecommendAdapter(Context context, List<GroupOnActivity> objects) {
		mInflater = LayoutInflater.from(context);
		ctx = context;
		list = objects;
		lightPurple = context.getResources().getColor(R.color.my_purple_light);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupOnActivity group = list.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_groupon, null);
			// The id is set only when a row is first inflated, from the position at that moment;
			// position 3 gives 10003. A recycled row keeps the id of the position it was created
			// for.
			convertView.setId(position + 10000);
		}

		AsyncImageView imageView = (AsyncImageView) convertView.findViewById(R.id.async_iv);
		TextView discountView = (TextView) convertView.findViewById(R.id.discount);
		TextView oldPriceView = (TextView) convertView.findViewById(R.id.old_price);
		TextView newPriceView = (TextView) convertView.findViewById(R.id.new_price);
		TextView deadlineView = (TextView) convertView.findViewById(R.id.deadline);
		TextView descriptionView = (TextView) convertView.findViewById(R.id.description);
		TextView tvGroup = (TextView) convertView.findViewById(R.id.tv_group);
		LinearLayout llGroup = (LinearLayout) convertView.findViewById(R.id.ll_group);

		ImageView ivExpired = (ImageView) convertView.findViewById(R.id.image_expired);

		/* show group */
		if (position == 0 || !group.getSiteName().equals(list.get(position - 1).getSiteName())) {
			llGroup.setVisibility(View.VISIBLE);
			// The header text is the site name followed by the character 网.
			tvGroup.setText(group.getSiteName() + "网");
		} else
			llGroup.setVisibility(View.GONE);

		// Reset to hidden before checking expiry, so a recycled row shows the marker only when its
		// current deal is expired.
		ivExpired.setVisibility(View.GONE);
		if (group.isExpired())
			ivExpired.setVisibility(View.VISIBLE);

		imageView.setImageUrlAndLoad(group.getPostUrl());

		// The hyphen test picks the "no discount" string. Any other value, such as "6.5", is shown
		// with the off string appended.
		if (group.getDiscount().contains("-"))
			discountView.setText(ctx.getString(R.string.no_discount));
		else
			discountView.setText(group.getDiscount() + ctx.getString(R.string.off));
		oldPriceView.setText(ctx.getString(R.string.yuan) + group.getOriPrice());
		newPriceView.setText(ctx.getString(R.string.yuan) + group.getCurrentPrice());
		deadlineView.setText("" + group.getDeadlineStr());

		String title = group.getTitle();
		descriptionView.setText(title);

		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).hashCode();
	}

}
