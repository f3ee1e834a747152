/*
 * Wraps a JSimpleMessage exchanged between the owner and one other user. The constructor resolves
 * the other user's sex, their Profile through GlobalValue.getProfile and a MessageCommand from the
 * command string. Head image calls are passed on to that profile. The read and direction flags map
 * booleans to the integer codes stored in the record.
 */
package avatar.movie.model;

import android.graphics.Bitmap;

import avatar.movie.model.enumeration.Sex;
import avatar.movie.model.json.JSimpleMessage;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;

import java.util.Date;

public class SimpleMessage
{
	/**
	 * These codes are the values stored in jMsg.flag and jMsg.direct.
	 */
	private final static int FLAG_READED = 1;
	private final static int FLAG_NOT_READED = 0;
	private final static int DIRECT_OWNER_RECEIVER = 0;
	private final static int DIRECT_OWNER_SENDER = 1;
	private JSimpleMessage jMsg;
	private Sex oppositeSex;
	private String dateStr;
	private Profile opposite;
	private MessageCommand command;

	public SimpleMessage(JSimpleMessage msg)
	{
		this.jMsg = msg;
		this.oppositeSex = Sex.getSexByStr(jMsg.opposite_sex);
		// oppositeSex is set before this call. The Profile(SimpleMessage) constructor calls
		// getOppositeSex().str() and would fail if it were null.
		this.opposite = GlobalValue.getProfile(this);
		this.command = new MessageCommand(msg.command);
	}

	public SimpleMessage(int messageId, boolean isOwnerSender, int oppositeId,
			String oppositeName, String oppositeImgUrl, String oppositeSex,
			String messageContent, Date time, boolean isReaded, String command)
	{
		// Note the argument order: JSimpleMessage takes the time before the message content.
		this(new JSimpleMessage(messageId, isOwnerSender ? DIRECT_OWNER_SENDER
				: DIRECT_OWNER_RECEIVER, oppositeId, oppositeName,
				oppositeImgUrl, oppositeSex, time, messageContent,
				isReaded ? FLAG_READED : FLAG_NOT_READED, command));
	}

	public boolean isCommandMsg()
	{
		return command.isAvailable();
	}

	public int getMessageId()
	{
		return jMsg.id;
	}

	public String getOppositeName()
	{
		return jMsg.opposite_name;
	}

	public String getOppositeImgUrl()
	{
		return jMsg.opposite_image_url;
	}

	public Sex getOppositeSex()
	{
		return oppositeSex;
	}

	public Bitmap getOppositeBitmap()
	{
		return opposite.getHeadImg();
	}

	public void getOppositeBitmapAsync(final MethodHandler<UrlBitmap> handler)
	{
		opposite.getSamePostBitmapAsync(handler);
	}

	public String getMessage()
	{
		return jMsg.message;
	}

	public MessageCommand getCommand()
	{
		return command;
	}

	public String getCommandStr()
	{
		return jMsg.command;
	}

	public Date getTime()
	{
		return jMsg.time;
	}

	/**
	 * The text is computed on the first call and cached, so it does not move forward as time
	 * passes.
	 */
	public String getTimeStr()
	{
		if (dateStr == null)
		{
			dateStr = ModelUtil.getPastStringFromDate(jMsg.time);
		}
		return dateStr;
	}

	/**
	 * A message the owner sent always counts as read, whatever the flag says.
	 */
	public boolean isReaded()
	{
		return isOwnerSender() ? true : jMsg.flag == FLAG_READED;
	}

	public void setReaded(boolean v)
	{
		jMsg.flag = v ? FLAG_READED : FLAG_NOT_READED;
	}

	public int getOppositeId()
	{
		return jMsg.opposite_id;
	}

	public boolean isOwnerSender()
	{
		return jMsg.direct == DIRECT_OWNER_SENDER;
	}

	/**
	 * Equal when the message ids match and both objects have exactly the same runtime class.
	 */
	@Override
	public boolean equals(Object o)
	{
		return o.getClass() != getClass() ? false : getMessageId() == ((SimpleMessage) o)
				.getMessageId();
	}
}
