package avatar.movie.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.BaseActivity;
import avatar.movie.activity.FriendsProfileActivity;
import avatar.movie.asynctask.FriendshipTask;
import avatar.movie.log.LogManager;
import avatar.movie.model.ProfileWithStatus;
import avatar.movie.model.enumeration.Relationship;
import avatar.movie.util.GlobalValue;
import avatar.movie.view.AsyncImageView;

import java.util.List;

public class ProfileWithStatusAdapter extends BaseAdapter {
    private Activity context;

    private List<ProfileWithStatus> list;

    public ProfileWithStatusAdapter(Activity ctx, List<ProfileWithStatus> profiles) {
        super();
        context = ctx;
        list = profiles;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return position >= 0 && position < getCount() ? list.get(position) : null;
    }

    public long getItemId(int position) {
        // Uses the profile's hash code as the row id.
        return getItem(position).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.listitem_profile_with_status, null);
        }

        final ProfileWithStatus profile = list.get(position);

        TextView tv0 = (TextView) convertView.findViewById(R.id.tv_0);
        TextView tv1 = (TextView) convertView.findViewById(R.id.tv_1);
        tv0.setText(profile.getName());
        tv1.setText(profile.getStatusDesc());

        AsyncImageView iv = ((AsyncImageView) convertView.findViewById(R.id.async_iv));
        Bitmap bt = profile.getHeadImg();
        // A Bitmap already held is shown at once; otherwise the head image loads from its URL.
        if (bt != null) {
            iv.setImageBitmap(bt);
        } else {
            iv.setImageUrlAndLoad(profile.getHeadUrl());
        }

        final CheckBox cbFollow = (CheckBox) convertView.findViewById(R.id.cb_follow);
        // The viewer's own profile, matched by id, gets no follow toggle and is made
        // non-clickable.
        if (profile.getId() == GlobalValue.getMyProfile().getId()) {
            cbFollow.setVisibility(View.GONE);
            convertView.setClickable(false);
        } else {
            cbFollow.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(context, FriendsProfileActivity.class);
                    intent.putExtra("extra_user_id", profile.getId());
                    context.startActivity(intent);
                }
            });
        }

        // IFollowHim and MutualFollow both count as following; any other relation shows the follow
        // label.
        setCbFollowView(cbFollow, profile.getRelation() == Relationship.IFollowHim
                || profile.getRelation() == Relationship.MutualFollow);

        cbFollow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LogManager.log(v);
                // The context is cast to BaseActivity for the task, so the hosting activity must
                // be one or the cast throws ClassCastException.
                FriendshipTask friendshipTask = new FriendshipTask((BaseActivity) context, profile, cbFollow, true);
                friendshipTask.execute();
            }
        });

        return convertView;
    }

    /**
     * The state is inverted: checked means not yet followed, so checked goes with the follow label
     * and unchecked with the unfollow label.
     */
    private void setCbFollowView(CheckBox cb, boolean iFollow) {
        if (iFollow) {
            cb.setText("取消关注");
            cb.setChecked(false);
        } else {
            cb.setText("加关注");
            cb.setChecked(true);
        }
    }
}
