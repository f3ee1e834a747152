/*
 * Deletes messages given as one conversation, one message or several conversations. Each
 * constructor gathers the message ids into deleteList, and one server request covers them all.
 * Only when the server confirms are the ids removed from the local message database and the
 * conversations or messages dropped from the global caches. Returns 1 on success, -1 when the
 * server refuses, or the parse exception.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.db.DBAdapter;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.Conversation;
import avatar.movie.model.SimpleMessage;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

import java.util.ArrayList;
import java.util.List;

public class DeleteMessageTask extends HandlerMessageTask {

	private List<Conversation> conList = new ArrayList<Conversation>();
	private List<SimpleMessage> msgList = new ArrayList<SimpleMessage>();
	private List<Integer> deleteList = new ArrayList<Integer>();

	public DeleteMessageTask(BaseActivity context, Conversation deleteCon) {
		super(context);
		showDialog = true;
		conList.add(deleteCon);
		deleteList.addAll(deleteCon.getMessageIds());
	}

	public DeleteMessageTask(BaseActivity context, SimpleMessage msg) {
		super(context);
		showDialog = true;
		msgList.add(msg);
		deleteList.add(msg.getMessageId());
	}

	public DeleteMessageTask(BaseActivity context, List<Conversation> deleteCons) {
		super(context);
		showDialog = true;
		conList.addAll(deleteCons);
		for (Conversation con : deleteCons) {
			deleteList.addAll(con.getMessageIds());
		}
		// Only the list constructor registers texts for codes 1 (deletion succeeded) and -1
		// (deletion failed, please try again later).
		setCodeMsg(1, "删除成功");
		setCodeMsg(-1, "删除失败，请稍候重试");
	}

	@Override
	protected Object doInBackground(Void... params) {
		String result = HttpsManager.changeMessageMode(null, deleteList);
		try {
			if (JSONParser.parseOnlyCode(ServerApi.ChangeMessageFlag, result)) {
				for(Integer id: deleteList){
					DBAdapter.getMsgDB().deleteData(id);					
				}
				deleteGlobalMsg();
				return 1;
			}
		} catch (JSONParseException e) {
			return e;
		}
		return -1;
	}

	private void deleteGlobalMsg() {
		// Each cache call runs only when its list was filled by the chosen constructor.
		if (conList.size() > 0) {
			GlobalValue.deleteConversations(conList);
		}

		if (msgList.size() > 0) {
			GlobalValue.deleteMessages(msgList);
		}
	}
}
