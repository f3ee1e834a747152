/*
 * Holds the messages exchanged with one other user, ordered by SimpleMessageComparator. Details
 * about the other user are read from the last message in that order. The date text of the latest
 * message is cached and cleared whenever a message is added.
 */
package avatar.movie.model;

import android.graphics.Bitmap;

import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.util.MethodHandler;
import avatar.movie.util.OrderedList;
import avatar.movie.util.comparator.SimpleMessageComparator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("serial")
public class Conversation extends OrderedList<SimpleMessage> {

	private String dateStr;
	
	public Conversation(SimpleMessage msg) {
		super(new SimpleMessageComparator());
		add(msg);
	}
	
	/**
	 * Throws on an empty list, which is why every caller checks size() first.
	 */
	private SimpleMessage getLast(){
		return get(size()-1);
	}

	public int getOppositeId(){
		return size() == 0 ? 
				-1 :
				getLast().getOppositeId();
	}
	
	public String getOppositeName() {
		return size() == 0 ? 
				null : 
				getLast().getOppositeName();
	}

	public String getOppositeImgUrl() {
		return size() == 0 ?
				null :
				getLast().getOppositeImgUrl();
	}

	public Bitmap getOppositeBitmap(){
		return size() == 0 ? 
				null : 
				getLast().getOppositeBitmap();
	}
	
	public void getOppositeBitmapAsync(MethodHandler<UrlBitmap> handler){
		if(size() != 0){
			getLast().getOppositeBitmapAsync(handler);
		}
	}
	
	public Date getLastestMessageDate(){
		return size() == 0 ? 
				null : 
				getLast().getTime();
	}
	
	/**
	 * The text is cached on first call. add clears the cache, so a fresh text is built the next
	 * time after a new message arrives.
	 */
	public String getLastestMessageDateStr(){
		if(dateStr == null)
			dateStr = ModelUtil.getPastStringFromDate(getLastestMessageDate());
		return dateStr;
	}
	

	public String getLastestMessageContent(){
		return size() == 0 ?
				null :
				getLast().getMessage(); 
	}

	/**
	 * Counts messages whose isReaded() is false; an empty conversation gives 0.
	 */
	public int getNewMessaegCount(){
		int newCount = 0;
		for(SimpleMessage msg : this){
			if(!msg.isReaded())
				newCount++;
		}
		return newCount;
	}
	
	public List<Integer> getNewMessageIds(){
		List<Integer> res = new ArrayList<Integer>();
		for(SimpleMessage msg : this){
			if(!msg.isReaded()){
				res.add(msg.getMessageId());
			}
		}
		return res;
	}
	
	public List<Integer> getMessageIds(){
		List<Integer> res = new ArrayList<Integer>();
		for(SimpleMessage msg : this){
			res.add(msg.getMessageId());
		}
		return res;
	}
	
	/**
	 * A message is accepted only when its opposite id matches the first message's id. A mismatch
	 * is logged and dropped, and a message already contained is skipped. The method returns true
	 * in every case, so the result does not show whether anything was added.
	 */
	@Override
	public boolean add(SimpleMessage msg) {
		if(size() > 0 && get(0).getOppositeId() != msg.getOppositeId()){
			LogUtils.Loge(LogTag.MESSAGE, 
					"Error in adding message. Error msg: " + msg);
		}else{
			if(!contains(msg)){
				dateStr = null;
				super.add(msg);
			}
		}
		return true;
	}
	
	/**
	 * Conversations are equal when they are with the same opposite user. An empty one reports -1
	 * as that id.
	 */
	@Override
	public boolean equals(Object o) {
		if(o.getClass() != getClass())
			return false;
		Conversation c = (Conversation)o;
		return getOppositeId() == c.getOppositeId();
	}
	
}
