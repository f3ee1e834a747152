/*
 * Tab screen for the signed-in user's profile, read from GlobalValue: name, id, head image and
 * counts for fans, follows, feeds, comments and messages, with badges for new fans, comments and
 * unread messages. setProfileView fills the views on creation, on restart and after a successful
 * edit, while timerProcessing refreshes the message and comment badges. Each row opens its own
 * screen with the profile id as extra_user_id; the edit button instead opens EditProfileActivity
 * for a result.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.db.DBAdapter;
import avatar.movie.log.LogManager;
import avatar.movie.model.Profile;
import avatar.movie.util.GlobalValue;
import avatar.movie.view.AsyncImageView;

public class ProfileActivity extends TabBaseActivity implements View.OnClickListener {

	private TextView tvName, tvId, tvFans, tvFollow, tvFeeds, tvComment,
			tvNewFans, tvNewComment, tvMessage, tvNewMessage, tvFavor, tvSwitch, tvMySns;
	private Button btnEdit;
	private Profile profile;
	private AsyncImageView asyncIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		profile = GlobalValue.getMyProfile();
		setProfileView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes after returning from another screen, so counts changed there are shown.
		setProfileView();
	}

	@Override
	protected int getLayout() {
		return R.layout.profile_activity;
	}

	@Override
	protected void initElement() {
		super.initElement();
		tvName = (TextView) findViewById(R.id.tv_name);
		tvId = (TextView) findViewById(R.id.tv_id);
		asyncIv = (AsyncImageView) findViewById(R.id.async_iv);
		btnEdit = (Button) findViewById(R.id.btn_editprofile);
		btnEdit.setOnClickListener(this);
		tvFans = (TextView) findViewById(R.id.tv_fans);
		tvFollow = (TextView) findViewById(R.id.tv_follow);
		tvFeeds = (TextView) findViewById(R.id.tv_status);
		tvComment = (TextView) findViewById(R.id.tv_comment);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		tvMySns = (TextView) findViewById(R.id.tv_my_sns);
		tvFavor = (TextView) findViewById(R.id.tv_favor);
		tvSwitch = (TextView) findViewById(R.id.tv_switch);
		
		tvNewFans = (TextView) findViewById(R.id.tv_new_fans_count);
		tvNewComment = (TextView) findViewById(R.id.tv_new_comment_count);
		tvNewMessage = (TextView) findViewById(R.id.tv_new_message_count);

		tvFans.setOnClickListener(this);
		tvFollow.setOnClickListener(this);
		tvFeeds.setOnClickListener(this);
		tvComment.setOnClickListener(this);
		tvMessage.setOnClickListener(this);
		tvMySns.setOnClickListener(this);
		tvFavor.setOnClickListener(this);
		tvSwitch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_fans:
			// The new-fans count is cleared before leaving, so the badge is hidden once
			// setProfileView runs on return.
			profile.clearNewFansCount();
			intent = new Intent(this, FansFollowActivity.class);
			intent.putExtra("extra_fans_or_follow", FansFollowActivity.FLAG_FANS);
			break;
		case R.id.tv_follow:
			intent = new Intent(this, FansFollowActivity.class);
			intent.putExtra("extra_fans_or_follow", FansFollowActivity.FLAG_FOLLOW);
			break;
		case R.id.tv_status:
			intent = new Intent(this, StatusSomeoneActivity.class);
			break;
		case R.id.tv_comment:
			// Adds the new comments to the total before MyCommentsActivity opens, because that
			// screen resets the new-comment count to zero. Example: 20 comments with 3 new gives
			// 23.
			profile.setCommentCount(profile.getCommentCount()
					+ GlobalValue.getNewCommentCount());
			intent = new Intent(this, MyCommentsActivity.class);
			break;
		case R.id.btn_editprofile:
			// Uses request code 0 and leaves intent null, so the shared extra and startActivity
			// below are skipped.
			startActivityForResult(new Intent(this, EditProfileActivity.class),
					0);
			break;
		case R.id.tv_message:
			intent = new Intent(this, MessageBox.class);
			break;
		case R.id.tv_my_sns:
			intent = new Intent(this, MySnsActivity.class);
			break;
		case R.id.tv_favor:
			intent = new Intent(this, FavorActivity.class);
			break;
		case R.id.tv_switch:
			intent = new Intent(this, SwitchUserActivity.class);
			break;
		}
		if (intent != null) {
			intent.putExtra("extra_user_id", profile.getId());
			startActivity(intent);
		}
		// Every click is logged, including clicks that open nothing.
		LogManager.log(v);
	}

	@Override
	protected void timerProcessing() {
		super.timerProcessing();
		// View updates are posted through the activity's handler rather than made directly in the
		// timer callback; a zero count hides its badge.
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				if (GlobalValue.getUnreadedMessageCount() > 0) {
					tvNewMessage.setVisibility(View.VISIBLE);
					tvNewMessage.setText("" + GlobalValue.getUnreadedMessageCount());
				} else {
					tvNewMessage.setVisibility(View.GONE);
				}
				if (GlobalValue.getNewCommentCount() > 0) {
					tvNewComment.setVisibility(View.VISIBLE);
					tvNewComment.setText("" + GlobalValue.getNewCommentCount());
				} else {
					tvNewComment.setVisibility(View.GONE);
				}
			}
		});
	}

	private void setProfileView() {
		// Re-read on every call, so a profile replaced in GlobalValue is picked up; with no
		// profile the views keep their old contents.
		profile = GlobalValue.getMyProfile();
		if (profile != null) {
			tvFans.setText("我的fans(" + profile.getFansCount() + ")");
			tvFollow.setText("我的关注(" + profile.getFollowCount() + ")");
			tvFeeds.setText("我的动态(" + profile.getFeedsCount() + ")");
			tvComment.setText("我的评论(" + profile.getCommentCount() + ")");
			int msgCount = GlobalValue.getAllMessageCountInMem();
			// A zero count in memory falls back to the count in the message database.
			if (msgCount == 0)
				msgCount = DBAdapter.getMsgDB().getCount();
			tvMessage.setText("我的消息(" + msgCount + ")");

			if (profile.getNewFansCount() != 0) {
				tvNewFans.setVisibility(View.VISIBLE);
				tvNewFans.setText("" + profile.getNewFansCount());
			} else {
				tvNewFans.setVisibility(View.GONE);
			}
			// The new-comment badge is set only by timerProcessing, not here.
			int count = GlobalValue.getUnreadedMessageCount();
			if (count > 0) {
				tvNewMessage.setVisibility(View.VISIBLE);
				tvNewMessage.setText("" + count);
			} else {
				tvNewMessage.setVisibility(View.GONE);
			}
			tvName.setText(profile.getName());
			tvId.setText("" + profile.getId());

			// A cached head bitmap is used directly; otherwise the image is loaded from its URL.
			Bitmap bt = profile.getHeadImg();
			if (bt != null) {
				asyncIv.setImageBitmap(bt);
			} else {
				asyncIv.setImageUrlAndLoad(profile.getHeadUrl());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; on success the old head image is cleared first, so it is
		// not left showing while a new one loads from its URL.
		if (resultCode == RESULT_OK) {
			asyncIv.setImageBitmap(null);
			if (GlobalValue.getMyProfile() != null) {
				setProfileView();
			}
		}
	}
}
