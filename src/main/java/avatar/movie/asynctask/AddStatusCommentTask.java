/*
 * Posts a comment or reply on a status and, after the server returns the new id, builds the
 * matching local Comment under the user's own profile. That comment goes first in the shared
 * current-status comment list, and the cached status's count goes up by one. Nothing local changes
 * when the reply fails to parse; the exception is returned instead of 1.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.Comment;
import avatar.movie.model.StatusWithProfile;
import avatar.movie.model.json.JComment;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

import java.util.Date;

public class AddStatusCommentTask extends HandlerMessageTask {

	private String statusId;
	private String comment;
	private Comment replyComment;

	public AddStatusCommentTask(BaseActivity context, String comment,
			String statusId, Comment replyComment) {
		super(context);
		this.comment = comment;
		this.statusId = statusId;
		this.replyComment = replyComment;
		showDialog = true;
	}

	@Override
	protected Object doInBackground(Void... params) {
		// Only the replied comment's id is sent; a null replyComment means a top-level comment.
		String result = HttpsManager.createStatusComment(statusId, comment,
				replyComment == null ? null : replyComment.getId());
		try {
			String commentId = JSONParser.parseWithCodeMessage(
					ServerApi.AddStatusComment, result);

			// create local Comment Obj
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

			// add it to comment list
			GlobalValue.getCurStatusComments().add(0, comm);

			// update status comment count(+1)
			StatusWithProfile status = GlobalValue.getStatus(statusId);
			if (status != null) {
				status.addCommentCount(1);
				// Reorders using the same local timestamp given to the new comment, so the
				// status's position matches its newest comment.
				GlobalValue.reorderStatus(status, c.ctime);
			}
		} catch (JSONParseException e) {
			return e;
		}
		return 1;
	}
}
