/*
 * Toggles following another user: the constructor picks follow or unfollow from the current
 * relation, and doInBackground sends the matching request. On the UI thread, onPostExecute shows a
 * toast and updates the optional checkbox, both follow counts and the profile's relation. It then
 * calls the success or fail handler if one is set. Any request or parse failure becomes -1.
 */
package avatar.movie.asynctask;

import android.widget.CheckBox;

import avatar.movie.activity.BaseActivity;
import avatar.movie.model.Profile;
import avatar.movie.model.enumeration.Relationship;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;
import avatar.movie.view.MyToast;

public class FriendshipTask extends
		BackableHandlerTask<Void, Void, Integer> {

	private Profile fProfile;
	private boolean create = false;
	private CheckBox cb;

	public FriendshipTask(BaseActivity context, Profile fProfile, CheckBox cb,
			boolean showProcessBar) {
		super(context);
		this.fProfile = fProfile;
		this.showDialog = showProcessBar;
		this.cb = cb;
		if (fProfile.getRelation() == Relationship.IFollowHim
				|| fProfile.getRelation() == Relationship.MutualFollow)
			create = false;
		else
			create = true;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// 关注
		if (create) {
			String result = HttpsManager.friendshipCreate(fProfile.getId());
			try {
				boolean success = JSONParser.parseWithCodeMessage(
						ServerApi.FriendShipCreate, result);
				if (!success) {
					return -1;
				}
			} catch (Exception e) {
				return -1;
			}

		} else {
			// 取消关注
			String result = HttpsManager.friendshipDestroy(fProfile.getId());
			try {
				boolean success = JSONParser.parseWithCodeMessage(
						ServerApi.FriendShipDestroy, result);
				if (!success) {
					return -1;
				}
			} catch (Exception e) {
				return -1;
			}
		}
		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// The success handler receives 0, the fail handler the -1 result.
		if (result.equals(1)) {
			showToast(create, true);
			if (cb != null) {
				setCbView(create);
			}
			updateFollowCount(create);
			fProfile.updateRelation();
			if (successHandler != null)
				successHandler.process(0);
		} else {
			showToast(create, false);
			if (failHandler != null)
				failHandler.process(result);
		}
	}

	/**
	 * 设置复选框的显示内容
	 * 
	 * @param create
	 */
	private void setCbView(boolean create) {
		// The checkbox now offers the opposite action: after an unfollow it reads "follow" and is
		// checked, after a follow it reads "unfollow" and is unchecked.
		if (!create) {
			cb.setText("加关注");
			cb.setChecked(true);
		} else {
			cb.setText("取消关注");
			cb.setChecked(false);
		}
	}

	/**
	 * 更新关注和粉丝数目
	 */
	private void updateFollowCount(boolean create) {
		Profile mProfile = GlobalValue.getMyProfile();
		if (create) {
			// 对方的粉丝数＋1
			fProfile.setFansCount(fProfile.getFansCount() + 1);
			// 我的关注数＋1
			mProfile.setFollowCount(mProfile.getFollowCount() + 1);
		} else {
			// 对方的粉丝数-1
			fProfile.setFansCount(fProfile.getFansCount() - 1);
			// 我的关注数-1
			mProfile.setFollowCount(mProfile.getFollowCount() - 1);
		}
	}

	private void showToast(boolean create, boolean success) {
		if (success) {
			if (create) {
				MyToast.makeText(context, "添加关注成功").show();
			} else {
				MyToast.makeText(context, "取消关注成功").show();
			}
		} else {
			if (create) {
				MyToast.makeText(context, "添加关注失败").show();
			} else {
				MyToast.makeText(context, "取消关注失败").show();
			}
		}
	}
}
