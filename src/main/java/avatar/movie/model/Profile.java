/*
 * Wraps one user's JProfile record and derives display values from it. The partial constructors
 * copy only the id and name, plus image and sex for two of them, and leave the profile
 * uninitialised. init, reached through the JProfile constructor or setProfile, replaces the record
 * and recomputes the enums, login time, elapsed-time text, location and distance text. Each setter
 * writes both the record field and the cached enum, so the two stay in step. Head images come from
 * a custom bitmap first, then a default chosen by sex when there is no URL, then ImageBuffer.
 */
package avatar.movie.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import avatar.movie.R;
import avatar.movie.file.ImageBuffer;
import avatar.movie.location.Location;
import avatar.movie.model.enumeration.Age;
import avatar.movie.model.enumeration.Condition;
import avatar.movie.model.enumeration.Constellation;
import avatar.movie.model.enumeration.Relationship;
import avatar.movie.model.enumeration.Sex;
import avatar.movie.model.json.JBaseProfile;
import avatar.movie.model.json.JBasicProfile;
import avatar.movie.model.json.JProfile;
import avatar.movie.property.PropertyArray;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;

import java.io.Serializable;
import java.util.Date;

public class Profile implements Serializable
{
	/**
	 * Both default avatars are decoded when the class loads, so GlobalValue must already hold a
	 * context by then.
	 */
	public static Bitmap avatarMan = BitmapFactory.decodeResource(GlobalValue
			.getContext().getResources(), R.drawable.avatar_man);
	public static Bitmap avatarWoman = BitmapFactory.decodeResource(GlobalValue
			.getContext().getResources(), R.drawable.avatar_woman);
	private Location loc;
	private String intervalStr;
	private Date loginTime;
	protected JProfile jbp;
	/**
	 * Stays false for the partial constructors; only init sets it to true.
	 */
	private boolean inited = false;
	private Bitmap customHead;
	private SNSProfile snsProfile;
	private Relationship relation;
	private Age age;
	private Sex sex;
	private Constellation constellation;
	private Condition status;
	private String disStr;

	public Profile(SimpleMessage msg)
	{
		jbp = new JProfile();
		jbp.user_id = msg.getOppositeId();
		jbp.display_name = msg.getOppositeName();
		jbp.image_url = msg.getOppositeImgUrl();
		jbp.sex = msg.getOppositeSex().str();
		sex = Sex.getSexByStr(jbp.sex);
		inited = false;
	}

	public Profile(JBaseProfile bp)
	{
		jbp = new JProfile();
		jbp.user_id = bp.user_id;
		jbp.display_name = bp.display_name;
		jbp.image_url = bp.image_url;
		jbp.sex = bp.sex;
		sex = Sex.getSexByStr(jbp.sex);
		inited = false;
	}

	public Profile(JBasicProfile bp)
	{
		jbp = new JProfile();
		jbp.user_id = bp.user_id;
		jbp.display_name = bp.display_name;
		inited = false;
	}

	/**
	 * Order matters: loginTime must be set before intervalStr, and loc before disStr, because
	 * getDistance reads loc.
	 */
	protected void init(JProfile jbp)
	{
		this.jbp = jbp;
		inited = true;
		if (jbp.sns_binding != null)
		{
			snsProfile = new SNSProfile(jbp.sns_binding);
		}
		status = Condition.getStatus(jbp.status);
		sex = Sex.getSexByStr(jbp.sex);
		constellation = Constellation.getConstellation(jbp.xingzuo);
		age = Age.getAge(jbp.age);
		relation = Relationship.getRelationShip(jbp.relationship);
		loginTime = getLoginTime();
		intervalStr = ModelUtil.getPastStringFromDate(loginTime);
		// A longitude of zero or below selects EMPTY_LOCATION.
		if (jbp.longitude > 0)
		{
			loc = new Location(jbp.longitude, jbp.latitude);
		}
		else
		{
			loc = Location.EMPTY_LOCATION;
		}
		disStr = ModelUtil.getDistanceStr(getDistance());
	}

	public SNSProfile getSnsProfile()
	{
		return snsProfile;
	}

	/**
	 * Parses jbp.interval as an "h:m:s" elapsed time and subtracts it from now; e.g. "1:30:00"
	 * gives now minus 5,400,000 ms. Any failure, such as a null interval or fewer than three
	 * parts, leaves null, which getPastStringFromDate turns into "".
	 */
	private Date getLoginTime()
	{
		Date date = null;
		try
		{
			String[] hms = jbp.interval.split(":");
			long time = Integer.valueOf(hms[0]) * 3600L * 1000
					+ Integer.valueOf(hms[1]) * 60 * 1000
					+ Integer.valueOf(hms[2]) * 1000;
			time = new Date().getTime() - time;
			date = new Date(time);
		}
		catch (Exception e)
		{
		}
		return date;
	}

	public JProfile getJProfile()
	{
		return jbp;
	}

	public void setProfile(JProfile jbp)
	{
		init(jbp);
	}

	public Profile(JProfile jbp)
	{
		init(jbp);
	}

	/**
	 * headUrl wins when both head sources are given. Every enum argument must be non-null, because
	 * each setter calls str() on it.
	 */
	public Profile(String name, String headUrl, Bitmap headImg, Age age,
			Constellation constellation, Sex sex, Condition status)
	{
		jbp = new JProfile();
		setName(name);
		if (headUrl != null)
		{
			setHead(headUrl);
		}
		else if (headImg != null)
		{
			setHead(headImg);
		}
		setAge(age);
		setConstellation(constellation);
		setSex(sex);
		setStatus(status);
	}

	/**
	 * A display name equal to the numeric user id counts as not set, and so does a null name.
	 */
	public boolean isProfileSeted()
	{
		return jbp.display_name == null ? false : !jbp.display_name
				.equals(String.valueOf(jbp.user_id));
	}

	public Relationship getRelation()
	{
		return relation;
	}

	public int getFeedsCount()
	{
		return jbp.feed_count;
	}

	public int getFollowCount()
	{
		return jbp.follow_count;
	}

	public void setFollowCount(int count)
	{
		jbp.follow_count = count;
	}

	public void setFansCount(int count)
	{
		jbp.followed_count = count;
	}

	public int getCommentCount()
	{
		return jbp.comment_count;
	}

	public void setCommentCount(int v)
	{
		jbp.comment_count = v;
	}

	public int getFansCount()
	{
		return jbp.followed_count;
	}

	public int getNewFansCount()
	{
		return jbp.followed_new_count;
	}

	/**
	 * The stored preference is rewritten only when the count was above zero; the in-memory count
	 * is zeroed either way.
	 */
	public void clearNewFansCount()
	{
		if (jbp.followed_new_count > 0)
		{
			PropertyArray.modifyPreference(
					"pre_key_my_profile",
					"followed_new_count", "0");
		}
		jbp.followed_new_count = 0;
	}

	public Age getAge()
	{
		return age;
	}

	public void setAge(Age age)
	{
		jbp.age = age.str();
		this.age = age;
	}

	public int getId()
	{
		return jbp.user_id;
	}

	public String getName()
	{
		return jbp.display_name;
	}

	public String getCity()
	{
		return jbp.city;
	}

	public void setName(String name)
	{
		jbp.display_name = name;
	}

	public String getHeadUrl()
	{
		return jbp.image_url;
	}

	public Bitmap getCustomHead()
	{
		return customHead;
	}

	public boolean hasHeadImg()
	{
		return (jbp.image_url != null && jbp.image_url.length() > 0)
				|| customHead != null;
	}

	/**
	 * Null or empty URLs are ignored. A real URL clears any custom bitmap so that getHeadImg uses
	 * the URL.
	 */
	public void setHead(String url)
	{
		if (url != null && !url.equals(""))
		{
			jbp.image_url = url;
			customHead = null;
		}
	}

	public void setHead(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			customHead = bitmap;
		}
	}

	public Sex getSex()
	{
		return sex;
	}

	public void setSex(Sex sex)
	{
		jbp.sex = sex.str();
		this.sex = sex;
	}

	public Condition getStatus()
	{
		return status;
	}

	public void setStatus(Condition status)
	{
		jbp.status = status.str();
		this.status = status;
	}

	public Constellation getConstellation()
	{
		return constellation;
	}

	public void setConstellation(Constellation c)
	{
		jbp.xingzuo = c.str();
		constellation = c;
	}

	public boolean isInited()
	{
		return inited;
	}

	public Location getLocation()
	{
		return loc;
	}

	public String getIntervalStr()
	{
		return intervalStr;
	}

	public String getDisStr()
	{
		return disStr;
	}

	/**
	 * With no current own location the distance is Double.MAX_VALUE, which getDistanceStr turns
	 * into "".
	 */
	public double getDistance()
	{
		return GlobalValue.getmLocation() != null ? GlobalValue.getmLocation()
				.distanceTo(loc) : Double.MAX_VALUE;
	}

	public void deleteHeadImg()
	{
		if (jbp.image_url != null)
			ImageBuffer.deleteFromMemAndBuf(jbp.image_url);
	}

	/**
	 * A null sex and none both fall back to the man avatar. Otherwise the image is read from
	 * ImageBuffer by URL.
	 */
	public Bitmap getHeadImg()
	{
		if (customHead != null)
		{
			return customHead;
		}
		else
		{
			if (jbp.image_url == null || jbp.image_url.length() == 0)
			{
				if (sex == null)
				{
					return avatarMan;
				}
				switch (sex)
				{
				case none:
				case man:
					return avatarMan;
				case woman:
					return avatarWoman;
				}
			}
			return ImageBuffer.readImg(getHeadUrl());
		}
	}

	/**
	 * The wrapping handler lets callers pass null.
	 */
	public void getSamePostBitmapAsync(final MethodHandler<UrlBitmap> handler)
	{
		ImageBuffer.readSameBitmapAsync(getHeadUrl(),
				new MethodHandler<UrlBitmap>()
				{
					@Override
					public void process(UrlBitmap para)
					{
						if (handler != null)
							handler.process(para);
					}
				});
	}

	/**
	 * Equal when the user ids match and both objects have exactly the same runtime class.
	 */
	@Override
	public boolean equals(Object o)
	{
		return o.getClass() != getClass() ? false : getId() == ((Profile) o)
				.getId();
	}

	public void increaseFeedCount()
	{
		jbp.feed_count++;
	}

	public void decreaseFeedCount()
	{
		jbp.feed_count--;
	}

	public boolean isMineProfile()
	{
		return GlobalValue.getMyProfile() == null ? false : getId() == GlobalValue
				.getMyProfile().getId();
	}

	/**
	 * Switches only the owner's side of the follow state and keeps the other user's side, e.g.
	 * HeFollowMe becomes MutualFollow and IFollowHim becomes None.
	 */
	public void updateRelation()
	{
		switch (getRelation())
		{
		case None:
			relation = Relationship.IFollowHim;
			break;
		case IFollowHim:
			relation = Relationship.None;
			break;
		case HeFollowMe:
			relation = Relationship.MutualFollow;
			break;
		case MutualFollow:
			relation = Relationship.HeFollowMe;
			break;
		}
	}

}
