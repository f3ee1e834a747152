/*
 * Renders nearby group-buying deals: poster, discount, prices, deadline, title, and an expired
 * marker. It adds a distance line above the standard group-buying row. The distance line shows "距离
 * " (distance) plus the value only when the value is non-empty. Discount text becomes the "no
 * discount" resource when the discount contains a hyphen, else the discount plus the "off"
 * resource. Prices carry the currency resource as a prefix.
 */
package avatar.movie.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.GroupOnActivity;
import avatar.movie.view.AsyncImageView;

import java.util.List;

/**
 * @ClassName: GroupOnLocalListAdapter
 * @Description: 团购列表adapter
 */
public class GroupOnLocalListAdapter extends BaseAdapter {

	private List<GroupOnActivity> list;
	private LayoutInflater mInflater;
	private Context ctx;
	/**
	 * Looked up once from the color resource in the constructor.
	 */
	private int lightPurple;

	public GroupOnLocalListAdapter(Context context, List<GroupOnActivity> objects) {
		mInflater = LayoutInflater.from(context);
		ctx = context;
		list = objects;
		lightPurple = context.getResources().getColor(R.color.my_purple_light);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupOnActivity group = list.get(position);
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.listitem_groupon, null);

		AsyncImageView imageView = (AsyncImageView) convertView.findViewById(R.id.async_iv);
		TextView discountView = (TextView) convertView.findViewById(R.id.discount);
		TextView oldPriceView = (TextView) convertView.findViewById(R.id.old_price);
		TextView newPriceView = (TextView) convertView.findViewById(R.id.new_price);
		TextView deadlineView = (TextView) convertView.findViewById(R.id.deadline);
		TextView descriptionView = (TextView) convertView.findViewById(R.id.description);
		// This view must exist in listitem_groupon, since it is used without a null check.
		TextView tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);

		String dis = group.getDistanceStr();
		// Null and empty distances both hide the line. A recycled row is always given an explicit
		// visibility here.
		if (dis != null && dis.length() > 0) {
			tvDistance.setText("距离 " + dis);
			tvDistance.setVisibility(View.VISIBLE);
		} else
			tvDistance.setVisibility(View.GONE);

		ImageView ivExpired = (ImageView) convertView.findViewById(R.id.image_expired);

		// Hidden by default, then shown only for expired deals, so a reused row doesn't keep an
		// old marker.
		ivExpired.setVisibility(View.GONE);
		if (group.isExpired())
			ivExpired.setVisibility(View.VISIBLE);

		imageView.setImageUrlAndLoad(group.getPostUrl());

		// For example, "7" shows "7" plus the off string, and a value such as "-" shows the
		// no-discount string. A null discount would throw here.
		if (group.getDiscount().contains("-"))
			discountView.setText(ctx.getString(R.string.no_discount));
		else
			discountView.setText(group.getDiscount() + ctx.getString(R.string.off));
		oldPriceView.setText(ctx.getString(R.string.yuan) + group.getOriPrice());
		newPriceView.setText(ctx.getString(R.string.yuan) + group.getCurrentPrice());
		// Prefixing "" converts the deadline value to a String before it is set.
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
