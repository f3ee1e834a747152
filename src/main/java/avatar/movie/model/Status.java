/*
 * Wraps a JStatus post and exposes its id, times, text, images, location, activity type and
 * comment count. The creation time is formatted once in the constructor. The elapsed-time texts
 * are computed again on each call, so they follow the clock.
 */
package avatar.movie.model;

import android.graphics.Bitmap;

import avatar.movie.file.ImageBuffer;
import avatar.movie.location.Location;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.json.JStatus;
import avatar.movie.util.DateUtil;

import java.util.Date;

public class Status
{
	private JStatus jm;
	private String createTimeStr;

	public Status(JStatus jm)
	{
		this.jm = jm;
		// A null creation time leaves createTimeStr null.
		if (jm.ctime != null)
			createTimeStr = DateUtil.yyyyMMddHHmmss.format(jm.ctime);
	}

	public String getStatusId()
	{
		return jm._id;
	}

	public Date getCreateTime()
	{
		return jm.ctime;
	}

	public Date getLastTime()
	{
		return jm.lasttime;
	}

	public void setLastTime(Date d)
	{
		jm.lasttime = d;
	}

	public String getCreateTimeStr()
	{
		return createTimeStr;
	}

	public String getCreateTimePastTimeStr()
	{
		return ModelUtil.getPastStringFromDate(jm.ctime);
	}

	public String getLastTimePastTimeStr()
	{
		return ModelUtil.getPastStringFromDate(jm.lasttime);
	}

	public String getDesc()
	{
		return jm.desc;
	}

	public String getTitle()
	{
		return jm.title;
	}

	public String getImageUrl()
	{
		return jm.url;
	}

	public Bitmap getImage()
	{
		return ImageBuffer.readImg(jm.url);
	}

	public String getSmallImageUrl()
	{
		return jm.thumbnail_pic;
	}

	public Bitmap getSmallImage()
	{
		return ImageBuffer.readImg(jm.thumbnail_pic);
	}

	public boolean isStatusContainImg()
	{
		return jm.url != null && jm.url.length() > 0;
	}

	public MAType getAType()
	{
		return MAType.getMAType(jm.atype);
	}

	// -1 保持不变，其余取绝对值
	public int getAId()
	{
		// Example: -5 gives 5, 7 stays 7.
		return jm.aid != -1 ? Math.abs(jm.aid) : jm.aid;
	}

	/**
	 * A new Location is built on each call. A null loc gives EMPTY_LOCATION.
	 */
	public Location getLocation()
	{
		return jm.loc != null ? new Location(jm.loc.lng, jm.loc.lat)
				: Location.EMPTY_LOCATION;
	}

	public int getCommentCount()
	{
		return jm.comment_count;
	}

	/**
	 * A negative i lowers the count.
	 */
	public void addCommentCount(int i)
	{
		jm.comment_count += i;
	}

	/**
	 * Equal when the status id strings match and both objects have exactly the same runtime class.
	 */
	@Override
	public boolean equals(Object o)
	{
		return o.getClass() != getClass() ? false : ((Status) o)
				.getStatusId().equals(getStatusId());
	}
}
