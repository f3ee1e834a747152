/*
 * Shows GroupLoc locations, one row each, with optional distance, phone and address lines. Each
 * line appears with its Chinese label, "Distance:", "Phone:" or "Address:", only when its value is
 * non-null and non-empty. Otherwise the line is hidden, so a row shrinks to the fields it has.
 */
package avatar.movie.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.GroupLoc;

import java.util.List;

public class GroupLocAdapter extends BaseAdapter {

	private List<GroupLoc> list;
	private LayoutInflater mInflater;
	private Context ctx;

	public GroupLocAdapter(Context context, List<GroupLoc> objects) {
		mInflater = LayoutInflater.from(context);
		this.ctx = context;
		this.list = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupLoc loc = list.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_grouploc, null);
		}

		TextView tvDis = (TextView) convertView.findViewById(R.id.tv_dis);
		TextView tvTel = (TextView) convertView.findViewById(R.id.tv_tel);
		TextView tvAddress = (TextView) convertView.findViewById(R.id.tv_address);

		/* distance */
		String dis = loc.getDisStr();
		// Both branches set visibility because a recycled row may have hidden or shown this view
		// for a different location.
		if (valid(dis)) {
			tvDis.setText("距离：" + dis);
			tvDis.setVisibility(View.VISIBLE);
		} else
			tvDis.setVisibility(View.GONE);

		/* tel */
		String tel = loc.getTel();
		if (valid(tel)) {
			tvTel.setText("电话：" + tel);
			tvTel.setVisibility(View.VISIBLE);
		} else
			tvTel.setVisibility(View.GONE);

		/* address */
		String address = loc.getAddress();
		if (valid(address)) {
			tvAddress.setText("地址：" + address);
			tvAddress.setVisibility(View.VISIBLE);
		} else
			tvAddress.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Returns false for both null and "", so either one hides the line.
	 */
	private boolean valid(String s) {
		return s != null && s.length() > 0;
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
		// The id is the location's hashCode, obtained through getItem.
		return getItem(position).hashCode();
	}

}
