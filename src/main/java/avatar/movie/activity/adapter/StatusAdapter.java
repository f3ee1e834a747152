/*
 * Binds a list of StatusWithProfile entries to rows built from the listitem_status layout, one row
 * per entry. The list is kept by reference, so getCount and getView read its current contents.
 * getView reuses a recycled row when it is given one and rewrites the fields on it. The flag
 * chosen at construction decides whether rows show the creation time or the last-activity time.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.util.ColorUtils;
import avatar.movie.model.StatusWithProfile;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.view.AsyncImageView;

import java.util.List;

public class StatusAdapter extends BaseAdapter {

	private Activity context;
	
	private List<StatusWithProfile> list;
	
	/**
	 * When true, rows show the creation-time string; otherwise they show the last-time string,
	 * which is also the two-argument constructor's choice.
	 */
	private boolean showCreateTime;
	
	public StatusAdapter(Activity context,List<StatusWithProfile> profiles)
	{
		this(context,profiles,false);
	}
	
	public StatusAdapter(Activity context,List<StatusWithProfile> profiles,boolean showCreateTime)
	{
		this.context = context;
		list = profiles;
		this.showCreateTime = showCreateTime;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside 0 to count-1 yield null instead of throwing.
		return (position >= 0 && position < getCount()) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) 
		{
			// A new row is inflated only when there is no recycled view, and its id is set only
			// here, so a reused row keeps the id from the position it was first built for.
			convertView = context.getLayoutInflater().inflate(R.layout.listitem_status, null);
			convertView.setId(position + 10000);
		}
		
		StatusWithProfile status = list.get(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
		TextView tvCommentCount = (TextView) convertView.findViewById(R.id.tv_comment_count);
		TextView tvDetails = (TextView) convertView.findViewById(R.id.tv_detail);

		// The comment count is wrapped in a fixed label.
		tvCommentCount.setText("评论(" + String.valueOf(status.getCommentCount()) + ")");
		// The user's own status shows a fixed label instead of the user name.
		if(status.getProfile().isMineProfile())
			tvName.setText("我");
		else
			tvName.setText(status.getUserName());
		
		if(showCreateTime)
			tvTime.setText(status.getCreateTimePastTimeStr());
		else
			tvTime.setText(status.getLastTimePastTimeStr());
		
		tvDesc.setText(status.getDesc());
		
		MAType mType = status.getAType();
		// The type label appears only when the entry's id is not -1 and it has a type; otherwise
		// the text is cleared so a recycled row shows no stale label.
		if(status.getAId() != -1 && mType != null) {
			tvDetails.setText(mType.getCnName());
			tvDetails.setTextColor(ColorUtils.getColorFromMAType(mType));
		}
		else
			tvDetails.setText("");
		
		ImageView iv2 = (ImageView) convertView.findViewById(R.id.iv_2);
		// Visibility is set in both branches because a recycled row may still carry the other
		// state.
		if(status.isStatusContainImg())
			iv2.setVisibility(View.VISIBLE);
		else
			iv2.setVisibility(View.GONE);
		
		AsyncImageView iv = (AsyncImageView) convertView.findViewById(R.id.async_iv);
		Bitmap bt = status.getUserHeadImg();
		// A bitmap the entry already holds is shown directly; the image is loaded from its url
		// only when there is none.
		if(bt != null) {
			iv.setImageBitmap(bt);
		}
		else
			iv.setImageUrlAndLoad(status.getUserHeadImgUrl());
		
		return convertView;
	}

}
