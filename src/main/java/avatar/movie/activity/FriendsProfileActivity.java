/*
 * Shows another user's profile and lets the viewer greet them, send a message, follow or unfollow
 * them, and open their fans, follows or status screens. onCreate takes the user id from the
 * Intent. It uses the cached Profile from GlobalValue when that profile is inited, and otherwise
 * fetches it with GetProfileTask before filling the views. onRestart refills the views from
 * fProfile. The iFollow flag is set from the profile's relationship in setViews and flipped by the
 * follow task's success handler; it decides the follow box's label and the success toast text.
 */
package avatar.movie.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.asynctask.FriendshipTask;
import avatar.movie.asynctask.GetProfileTask;
import avatar.movie.asynctask.SendMessageTask;
import avatar.movie.log.LogManager;
import avatar.movie.model.Profile;
import avatar.movie.model.enumeration.Age;
import avatar.movie.model.enumeration.Relationship;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.AsyncImageView;
import avatar.movie.view.MyToast;

import java.util.ArrayList;

public class FriendsProfileActivity extends BaseActivity {

	public static final String EXTRA_USER_ID = "extra_user_id";

	private Button btnSayHello, btnSendMsg;
	private CheckBox cbFollow;
	private TableRow trFans, trFollow, trFeeds;
	private TextView tvFans, tvFollow, tvFeeds;

	private TextView tvName;
	private TextView tvDetail;
	private AsyncImageView asyncIv;

	private Profile fProfile;

	private int userId;

	private boolean iFollow;

	private EditText messageText;

	private FriendshipTask friendshipTask;

	private MethodHandler<Integer> successHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = this.getIntent().getIntExtra(EXTRA_USER_ID, 0);
		// /如果没，再去下载
		if (userId != 0) {
			initHandlers();
			fProfile = GlobalValue.getProfile(userId);
			// A profile that is cached but not inited is fetched again too. The success handler
			// rereads the profile from GlobalValue rather than using the task's result.
			if (fProfile == null || !fProfile.isInited()) {
				GetProfileTask getTask = new GetProfileTask(this, userId, true);
				getTask.setOnExecuteSuccessHandler(new MethodHandler<Object>() {
					public void process(Object para) {
						fProfile = GlobalValue.getProfile(userId);
						setViews();
					}
				});
				getTask.execute();
			} else {
				setViews();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refills the views from fProfile each time the activity comes back to the front.
		setViews();
	}

	@Override
	protected int getLayout() {
		return R.layout.friendsprofile_activity;
	}

	@Override
	protected void initElement() {
		super.initElement();
		asyncIv = (AsyncImageView) findViewById(R.id.async_iv);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvDetail = (TextView) findViewById(R.id.tv_detail);
		btnSayHello = (Button) findViewById(R.id.btn_sayhello);
		btnSendMsg = (Button) findViewById(R.id.btn_sendmessage);
		trFans = (TableRow) findViewById(R.id.tr_fans);
		trFollow = (TableRow) findViewById(R.id.tr_follow);
		trFeeds = (TableRow) findViewById(R.id.tr_feeds);
		tvFans = (TextView) findViewById(R.id.tv_fans);
		tvFollow = (TextView) findViewById(R.id.tv_follow);
		tvFeeds = (TextView) findViewById(R.id.tv_status);
		cbFollow = (CheckBox) findViewById(R.id.cb_follow);
		// One listener serves all three rows and switches on the view id. Every branch passes the
		// user id under FansFollowActivity.EXTRA_USER_ID, the status screen included.
		View.OnClickListener trListenner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogManager.log(v);
				// Taps before the profile has loaded do nothing.
				if (fProfile != null) {
					Intent intent = null;
					switch (v.getId()) {
					case R.id.tr_fans:
						intent = new Intent(FriendsProfileActivity.this,
								FansFollowActivity.class);
						intent.putExtra(FansFollowActivity.EXTRA_FANS_OR_FOLLOW,
								FansFollowActivity.FLAG_FANS);
						break;
					case R.id.tr_follow:
						intent = new Intent(FriendsProfileActivity.this,
								FansFollowActivity.class);
						intent.putExtra(FansFollowActivity.EXTRA_FANS_OR_FOLLOW,
								FansFollowActivity.FLAG_FOLLOW);
						break;
					case R.id.tr_feeds:
						intent = new Intent(FriendsProfileActivity.this,
								StatusSomeoneActivity.class);
						break;
					}
					intent.putExtra(FansFollowActivity.EXTRA_USER_ID,
							fProfile.getId());
					startActivity(intent);
				}
			}

		};
		trFans.setOnClickListener(trListenner);
		trFollow.setOnClickListener(trListenner);
		trFeeds.setOnClickListener(trListenner);
	}

	private void setViews() {
		// Does no work until an inited profile is present, which lets onRestart call it at any
		// time.
		if (fProfile != null && fProfile.isInited()) {
			Bitmap bt = fProfile.getHeadImg();
			// A cached head bitmap is shown directly; otherwise the image view loads it from the
			// head URL.
			if (bt != null)
				asyncIv.setImageBitmap(bt);
			else
				asyncIv.setImageUrlAndLoad(fProfile.getHeadUrl());
			tvFans.setText("TA的fans(" + fProfile.getFansCount() + ")");
			tvFollow.setText("TA的关注(" + fProfile.getFollowCount() + ")");
			tvFeeds.setText("TA的动态(" + fProfile.getFeedsCount() + ")");

			tvTitle.setText(fProfile.getName() + "的资料");
			tvName.setText(fProfile.getName());
			// The two branches differ only in the "年龄" label, which is placed before the age text
			// when the age is Age.age0.
			if (fProfile.getAge() == Age.age0) {
				tvDetail.setText("ID:  " + String.valueOf(fProfile.getId()) + "\n"
						+ fProfile.getSex().str()
						+ " " + fProfile.getStatus().str() + " 年龄"
						+ fProfile.getAge().str() + " " + fProfile.getCity());
			} else {
				tvDetail.setText("ID:  " + String.valueOf(fProfile.getId()) + "\n"
						+ fProfile.getSex().str()
						+ " " + fProfile.getStatus().str() + " "
						+ fProfile.getAge().str() + " " + fProfile.getCity());
			}
			// iFollow is true for both a one-way follow (IFollowHim) and a mutual follow.
			if (fProfile.getRelation() == Relationship.IFollowHim
					|| fProfile.getRelation() == Relationship.MutualFollow) {
				iFollow = true;
			} else {
				iFollow = false;
			}
			setCbView(iFollow);

		}
	}

	private void initHandlers() {
		// The greeting goes to this one user and includes the viewer's own profile name from
		// GlobalValue.
		btnSayHello.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogManager.log(v);
				ArrayList<Integer> list = new ArrayList<Integer>();
				list.add(userId);
				SendMessageTask task = new SendMessageTask(
						FriendsProfileActivity.this, "你好,我是"
								+ GlobalValue.getMyProfile().getName()
								+ ",用布丁的人都是喜欢玩的哦,看来你也是啊,呵呵~", list);
				// Sets the text tied to code 1 for this task.
				task.setCodeMsg(1, "已向TA打了个招呼");
				task.execute();
			}
		});
		btnSendMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogManager.log(v);
				// A new EditText is made on every tap and kept in the field, because sendMessage
				// reads its text after the dialog's send button is pressed.
				messageText = new EditText(FriendsProfileActivity.this);
				messageText.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				messageText.setLines(5);
				messageText.setGravity(Gravity.TOP);
				new AlertDialog.Builder(FriendsProfileActivity.this).setTitle(
						"发送信息").setView(messageText).setPositiveButton("发送",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								FriendsProfileActivity.this.sendMessage();
							}
						}).setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
			}
		});

		// Each tap builds a new FriendshipTask from the current profile and the checkbox.
		cbFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogManager.log(v);
				friendshipTask = new FriendshipTask(
						FriendsProfileActivity.this, fProfile, cbFollow, true);
				friendshipTask.setOnExecuteSuccessHandler(successHandler);
				friendshipTask.execute();
			}
		});
		// Assigned after the checkbox listener is created, which is enough because the listener
		// reads this field only when it is clicked.
		successHandler = new MethodHandler<Integer>() {
			public void process(Integer para) {
				// The toast reads iFollow before it is flipped, so true means the action was an
				// unfollow. The fans count is then reread from fProfile.
				if (iFollow) 
					MyToast.makeText(FriendsProfileActivity.this, "取消关注成功").show();
				 else 
					MyToast.makeText(FriendsProfileActivity.this, "添加关注成功").show();
				iFollow=!iFollow;
				tvFans.setText("TA的fans(" + fProfile.getFansCount() + ")");
			}
		};
	}

	private void sendMessage() {
		String str = messageText.getText().toString();
		// Accepted length is 2 to 300 characters inclusive. For example, "a" is rejected, 300
		// characters are sent, and 301 are rejected.
		if (str.length() < 2) {
			MyToast.makeText(this, "内容不能少于2个字").show();
		} else if (str.length() > 300) {
			MyToast.makeText(this, "内容不能多于200字").show();
		} else {
			ArrayList<Integer> list = new ArrayList<Integer>();
			list.add(userId);
			SendMessageTask task = new SendMessageTask(
					FriendsProfileActivity.this, str, list);
			task.setCodeMsg(1, "发送成功");
			task.execute();
		}
	}

	/** 根据是否已经关注设置view */
	private void setCbView(boolean iFollow) {
		// The checked state is set opposite to iFollow: when following, the box is unchecked and
		// labelled "取消关注"; otherwise it is checked and labelled "加关注".
		if (iFollow) {
			cbFollow.setText("取消关注");
			cbFollow.setChecked(false);
		} else {
			cbFollow.setText("加关注");
			cbFollow.setChecked(true);
		}
	}
}
