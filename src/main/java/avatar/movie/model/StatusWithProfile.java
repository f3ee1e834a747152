/*
 * A Status paired with the author's Profile. The user id, name, head URL and head image are all
 * read through that profile, so it must not be null.
 */
package avatar.movie.model;

import android.graphics.Bitmap;

import avatar.movie.model.json.JStatus;

public class StatusWithProfile extends Status
{
	private Profile profile;

	public StatusWithProfile(JStatus js, Profile profile)
	{
		super(js);
		this.profile = profile;
	}

	public int getUserId()
	{
		return profile.getId();
	}

	public String getUserName()
	{
		return profile.getName();
	}

	public String getUserHeadImgUrl()
	{
		return profile.getHeadUrl();
	}

	public Bitmap getUserHeadImg()
	{
		return profile.getHeadImg();
	}

	public Profile getProfile()
	{
		return profile;
	}
}
