/*
 * Lists favorite items from mixed sources for a FavorActivity, coloring each row's source label
 * and name by source. Tapping a row opens the slide screen that IntentUtil picks for the item's
 * source, passing the item's id and a favorite-source marker. In delete mode, a per-row button
 * removes the item from the favorites database and the list. Once the list is empty, it asks the
 * activity to show its empty view. setShowDelButton only stores the flag, and rows follow it the
 * next time they are drawn.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.FavorActivity;
import avatar.movie.activity.SlideBaseMActivity;
import avatar.movie.activity.util.ColorUtils;
import avatar.movie.activity.util.IntentUtil;
import avatar.movie.db.DBAdapter;
import avatar.movie.log.LogManager;
import avatar.movie.model.MActivity;

import java.util.List;

public class FavorItemAdapter extends BaseAdapter {

	private FavorActivity context;
	private List<MActivity> mActivites;
	private boolean showDelButton = false;
	private View.OnClickListener viewOnClickListener;

	public FavorItemAdapter(Activity context, List<MActivity> mActivites) {
		this.mActivites = mActivites;
		// The cast means the constructor throws ClassCastException unless it is given a
		// FavorActivity. The delete handler later needs that activity's setEmptyView.
		this.context = (FavorActivity) context;
		// A single listener serves every row. It finds the row's item through the view tag set in
		// getView, so it must not be attached before the tag is set.
		viewOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MActivity ma = (MActivity) v.getTag();
				Intent intent = IntentUtil.getSildeIntent(context, ma.getSource());
				intent.putExtra("extra_source", SlideBaseMActivity.SOURCE_FAVORITE);
				intent.putExtra("extra_id", ma.getId());
				context.startActivity(intent);

				/* log */
				LogManager.log(1, "Item", "");
			}
		};
	}

	public int getCount() {
		return mActivites.size();
	}

	public Object getItem(int pos) {
		return mActivites.get(pos);
	}

	public long getItemId(int pos) {
		return mActivites.get(pos).hashCode();
	}

	public View getView(int pos, View view, ViewGroup parent) {
		if (view == null)
			view = context.getLayoutInflater().inflate(R.layout.listitem_favorite, null);

		TextView tv0 = (TextView) view.findViewById(R.id.tv_0);
		TextView tv1 = (TextView) view.findViewById(R.id.tv_1);
		ImageButton ib1 = (ImageButton) view.findViewById(R.id.ib_1);
		// Visibility is set in both branches because a recycled row may carry the other state from
		// an earlier bind.
		if (!showDelButton)
			ib1.setVisibility(View.GONE);
		else
			ib1.setVisibility(View.VISIBLE);

		final MActivity ma = mActivites.get(pos);
		// The tag links this row to its current item for the shared row listener. Recycled rows
		// get the new item here.
		view.setTag(ma);
		tv0.setTextColor(ColorUtils.getColorFromMAType(ma.getSource()));
		// For example, a source whose Chinese name is X shows "X: " before the item name, in the
		// same source color.
		tv0.setText(ma.getSource().getCnName() + ": ");
		tv1.setTextColor(ColorUtils.getColorFromMAType(ma.getSource()));
		tv1.setText(ma.getName());

		// A new listener is attached on every bind, capturing this row's item. This way a recycled
		// row never deletes the item it showed before.
		ib1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The item is deleted from the database, then from the in-memory list, then the
				// adapter is refreshed. Without the notify call, the list view would still count
				// the removed row.
				DBAdapter.getFavDB().deleteData(ma.getSource().getIndex(), ma.getId());
				mActivites.remove(ma);
				FavorItemAdapter.this.notifyDataSetChanged();
				// When the last favorite has been deleted, the activity switches to its empty
				// view.
				if (mActivites.size() == 0)
					context.setEmptyView(true);

				/* log */
				LogManager.log(v);
			}
		});

		view.setOnClickListener(viewOnClickListener);

		return view;
	}

	/**
	 * 设置是否显示删除按钮
	 * 
	 * @param showDelButton
	 */
	public void setShowDelButton(boolean showDelButton) {
		this.showDelButton = showDelButton;
	}
}
