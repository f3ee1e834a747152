/*
 * Keeps one slot per SNSCategory, indexed by category.index(), holding the bound account or null.
 * The constructor fills the slots from a JSNSProfile, except for QQ, which comes from a stored
 * preference. Later calls add or clear single slots by category.
 */
package avatar.movie.model;

import android.graphics.Bitmap;

import avatar.movie.file.ImageBuffer;
import avatar.movie.model.enumeration.SNSCategory;
import avatar.movie.model.json.JSNSAccount;
import avatar.movie.model.json.JSNSProfile;
import avatar.movie.property.PropertyArray;
import avatar.movie.util.MethodHandler;

import java.io.Serializable;

public class SNSProfile implements Serializable
{
	private SNSAccount[] snsAccounts;
	private String name, headUrl;

	public SNSProfile(JSNSProfile jProfile)
	{
		snsAccounts = new SNSAccount[SNSCategory.CategoryCount];
		// Slot i must match getCategoryByIndex(i).index(), so that lookups by category find what
		// the constructor stored.
		for (int i = 0; i < SNSCategory.CategoryCount; i++)
		{
			SNSCategory category = SNSCategory.getCategoryByIndex(i);
			String headUrl = jProfile.getImgUrl(category);
			String name = jProfile.getName(category);
			if (category == SNSCategory.qq)
			{
				// For QQ the name and URL in the JSON are ignored; the name comes from the
				// "pre_key_qq_name" preference and the URL is empty.
				addQQAccount();
			}
			else if (headUrl != null && name != null && headUrl.length() > 0
					&& name.length() > 0)
			{
				snsAccounts[i] = new SNSAccount(category, name, headUrl);
			}
		}
	}

	public String getName()
	{
		return name;
	}

	public String getHeadUrl()
	{
		return headUrl;
	}

	/**
	 * True if any slot is filled, even by an account that valid() rejects. getBoundCount counts
	 * only valid accounts, so a QQ-only binding is bound here but counts as zero there.
	 */
	public boolean isSNSBounded()
	{
		boolean res = false;
		for (SNSAccount account : snsAccounts)
		{
			if (account != null)
				res = true;
		}
		return res;
	}

	public int getBoundCount()
	{
		int count = 0;
		for (SNSAccount account : snsAccounts)
		{
			if (account != null && account.valid())
				count++;
		}
		return count;
	}

	public SNSAccount[] getSNSAccounts()
	{
		return snsAccounts;
	}

	public SNSAccount getSNSAccount(SNSCategory category)
	{
		return snsAccounts[category.index()];
	}

	public void removeSNSAccount(SNSCategory cate)
	{
		snsAccounts[cate.index()] = null;
	}

	public void addSNSAccount(JSNSAccount jSNSAccount)
	{
		SNSCategory category = SNSCategory
				.getCategoryByName(jSNSAccount.type);
		// An unknown type name gives a null category, and the account is dropped.
		if (category != null)
			snsAccounts[category.index()] = new SNSAccount(jSNSAccount);
	}

	public void addQQAccount()
	{
		String qqname = PropertyArray
				.readPreference("pre_key_qq_name");
		if (qqname != null && qqname.length() > 0)
		{
			snsAccounts[SNSCategory.qq.index()] = new SNSAccount(SNSCategory.qq,
					qqname, "");
		}
	}

	public Bitmap getPostBitmap()
	{
		return ImageBuffer.readImg(getHeadUrl());
	}

	public void getPostBitmapAsync(final MethodHandler<UrlBitmap> handler)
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

}
