/*
 * Posts a comment, optionally a reply, on an activity and, once the server answers with the new
 * comment's id, mirrors it locally. A Comment is built from the text, the current time and the
 * user's own profile, then pushed to the front of the shared current-activity comment list. The
 * cached activity's comment count is raised by one. doInBackground yields 1 on success or the
 * parse exception.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.Comment;
import avatar.movie.model.MActivity;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.json.JComment;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

import java.util.Date;

public class AddActivityCommentTask extends HandlerMessageTask {

	private String comment;
	private MAType type;
	private MActivity ma;
	private int id;
	private Comment replyComment;
	private boolean check;

	public AddActivityCommentTask(BaseActivity context, String comment,
			String type, int id, Comment replyComment, boolean check) {
		super(context);
		this.comment = comment;
		this.type = MAType.getMAType(type);
		this.id = id;
		// Looked up once here; it is null when the activity is not cached, which is why the count
		// update is guarded.
		this.ma = GlobalValue.getMActivityById(this.type, id);
		this.replyComment = replyComment;
		this.check = check;
		showDialog = true;
	}

	@Override
	protected Object doInBackground(Void... params) {
		String result = HttpsManager.AddActivityComment(type, id, comment,
				replyComment, check);
		try {
			String commentId = JSONParser.parseWithCodeMessage(
					ServerApi.AddActivityComment, result);
			JComment c = new JComment();
			c._id = commentId;
			c.comment = comment;
			c.ctime = new Date();
			if (replyComment != null) {
				c.sub_id = replyComment.getId();
				c.sub_profile = replyComment.getProfile().getJProfile();
			}
			Comment comm = new Comment(c);
			comm.setProfile(GlobalValue.getMyProfile());
			GlobalValue.getCurActivityComments().add(0, comm);
			if (ma != null) {
				ma.addCommentCount(1);
			}
		} catch (JSONParseException e) {
			return e;
		}
		return 1;
	}
}
