/*
 * Sends one server request that changes message state for a list of unread ids and a list of ids
 * to delete, and skips the call when both lists are null or empty.
 */
package avatar.movie.thread;

import avatar.movie.net.HttpsManager;

import java.util.List;

public class ChangeMessageModeThread extends ThreadWithHandler<Integer> {
	private List<Integer> unreadList;
	private List<Integer> deleteList;
	public ChangeMessageModeThread(List<Integer> unreadList, List<Integer> deleteList) {
		this.unreadList = unreadList;
		this.deleteList = deleteList;
	}

	@Override
	public void run() {
		if((unreadList != null && unreadList.size()> 0) || (deleteList != null && deleteList.size() > 0)){
			HttpsManager.changeMessageMode(unreadList, deleteList);
		}
	}

}
