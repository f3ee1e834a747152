/*
 * Extends a comment with a message command and a read/unread flag, both taken from the
 * notification JSON.
 */
package avatar.movie.model;

import avatar.movie.model.json.JCommentNotification;

public class CommentNotification extends Comment {

	public final static int FLAG_NEW 	= 0;
	public final static int FLAG_READED = 1;
	
	private JCommentNotification jcn;
	private MessageCommand command;
	
	public CommentNotification(JCommentNotification jc) {
		super(jc);
		jcn = jc;
		command = new MessageCommand(jc.command);
	}
	
	public MessageCommand getCommand(){
		return command;
	}
	
	public boolean isNew(){
		return jcn.flag == FLAG_NEW;
	}
	
	/**
	 * The flag is changed on the wrapped JSON object itself, so anything else holding that object
	 * sees it as read too.
	 */
	public void setReaded(){
		jcn.flag = FLAG_READED;
	}

}
