/*
 * Lists Comment objects in listitem_comment rows showing the author's name, how long ago the
 * comment was posted, its text and the author's head image. The image is the profile's bitmap when
 * one is present; otherwise it is loaded from the comment's head-image URL. ctx is protected so
 * subclasses can reach the activity.
 */
package avatar.movie.activity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.model.Comment;
import avatar.movie.view.AsyncImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private List<? extends Comment> comments;
	protected Activity ctx;
	
	public CommentAdapter(Activity ctx, List<? extends Comment> comments) {
		super();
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
		// The id is the comment's hashCode, so equal comments share an id.
		return getItem(position).hashCode();
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = ctx.getLayoutInflater().inflate(R.layout.listitem_comment, null);
		}
		Comment comment = comments.get(position);
		
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
		
		AsyncImageView iv1 = (AsyncImageView) convertView.findViewById(R.id.async_iv);
		// The URL is used when there is no profile, or when the profile has no bitmap.
		Bitmap bt = null;
		if(comment.getProfile()!=null)
			bt = comment.getProfile().getHeadImg();
		if(bt!=null){
			iv1.setImageBitmap(bt);
		}
		else
			iv1.setImageUrlAndLoad(comment.getUserHeadImgUrl());
		
		tvName.setText(comment.getUserName());
		tvTime.setText(comment.getCTimePastStr());
		// A reply is prefixed with 回复 (reply), the replied-to profile's name and a colon, giving
		// "回复" + name + ":" + comment; any other comment shows its text alone.
		String comm = "";
		if(comment.getSubProfile() !=null)
		{
			comm = comm +"回复" +comment.getSubProfile().getName() +":";  
		}
		
		comm +=comment.getComment();
		tvComment.setText(comm);
		
		return convertView;
	}

}
