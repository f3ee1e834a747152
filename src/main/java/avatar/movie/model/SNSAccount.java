/*
 * Holds one linked social account: its category, name and head image URL. It is built directly, or
 * from a JSNSAccount whose type name picks the category.
 */
package avatar.movie.model;

import android.graphics.Bitmap;

import avatar.movie.file.ImageBuffer;
import avatar.movie.model.enumeration.SNSCategory;
import avatar.movie.model.json.JSNSAccount;
import avatar.movie.util.Utils;

public class SNSAccount
{
	private SNSCategory category;
	private String name = "", headUrl = "";

	public SNSAccount(SNSCategory category, String name, String headUrl)
	{
		this.category = category;
		this.name = name;
		this.headUrl = headUrl;
	}

	public SNSAccount(JSNSAccount jSNSAccount)
	{
		this(SNSCategory.getCategoryByName(jSNSAccount.type),
				jSNSAccount.name, jSNSAccount.small_url);
	}

	/**
	 * The QQ entry that SNSProfile creates has an empty URL, so it is never valid.
	 */
	public boolean valid()
	{
		return Utils.notNullAndEmpty(name) && Utils.notNullAndEmpty(headUrl);
	}

	public SNSCategory getCategory()
	{
		return category;
	}

	public String getName()
	{
		return name;
	}

	public String getHeadUrl()
	{
		return headUrl;
	}

	public Bitmap getPostBitmap()
	{
		return ImageBuffer.readImg(getHeadUrl());
	}

}
