/*
 * JComment carrying a command string and a flag that starts at 0x01 unless it is reassigned.
 */
package avatar.movie.model.json;

public class JCommentNotification extends JComment {
	public String command;
	public int flag = 0x01;
}
