package avatar.movie.activity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.CommentNotification;
import avatar.movie.view.AsyncImageView;

import java.util.List;

/**
 * Comments on the user's statuses, bound like CommentAdapter, with the original text below and a
 * mark on unread ones.
 */
public class MyCommentAdapter extends BaseAdapter {

	private List<CommentNotification> comments;
	private Activity ctx;

	public MyCommentAdapter(Activity ctx, List<CommentNotification> comments) {
		this.ctx = ctx;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = ctx.getLayoutInflater().inflate(R.layout.listitem_my_comment, null);
		CommentNotification comment = comments.get(position);

		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
		TextView tvMyComment = (TextView) convertView.findViewById(R.id.tv_my_comment);
		TextView tvNew = (TextView) convertView.findViewById(R.id.tv_new);
		AsyncImageView iv1 = (AsyncImageView) convertView.findViewById(R.id.async_iv);

		Bitmap bt = null;
		if (comment.getProfile() != null)
			bt = comment.getProfile().getHeadImg();
		if (bt != null)
			iv1.setImageBitmap(bt);
		else
			iv1.setImageUrlAndLoad(comment.getUserHeadImgUrl());

		tvName.setText(comment.getUserName());
		tvTime.setText(comment.getCTimePastStr());
		String comm = "";
		if (comment.getSubProfile() != null)
			comm = "回复" + comment.getSubProfile().getName() + ":";
		tvComment.setText(comm + comment.getComment());
		tvMyComment.setText(comment.getCommand().getMessage());
		tvNew.setVisibility(comment.isNew() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
