/*
 * Reuses CommentAdapter's binding on the listitem_my_comment layout, then fills the two extra
 * views that layout adds.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.CommentNotification;

import java.util.List;

/**
 * Comments on the user's statuses, bound like CommentAdapter, with the original text below and a
 * mark on unread ones.
 */
public class MyCommentAdapter extends CommentAdapter {

	public MyCommentAdapter(Activity ctx, List<CommentNotification> comments) {
		super(ctx, comments);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating before calling super hands it a ready row of this layout, which must also hold
		// every view CommentAdapter fills.
		if (convertView == null)
			convertView = ctx.getLayoutInflater().inflate(R.layout.listitem_my_comment, null);
		convertView = super.getView(position, convertView, parent);
		CommentNotification comment = (CommentNotification) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_my_comment)).setText(comment.getCommand().getMessage());
		// Set both ways on each bind because rows are recycled.
		convertView.findViewById(R.id.tv_new).setVisibility(comment.isNew() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
