/*
 * Social network accounts, each with a code, a Chinese name, an index and an icon resource. Lookup
 * by index or by code yields the constant.
 */
package avatar.movie.model.enumeration;

import avatar.movie.R;

import java.util.ArrayList;
import java.util.List;

public enum SNSCategory implements Category
{
	qq("qq", "腾讯微博", 1, R.drawable.icon_qq), sn("sn", "新浪微博", 0, R.drawable.icon_sina), kx("kx", "开心网", 2, R.drawable.icon_kaixin), rr("rr", "人人网", 3, R.drawable.icon_renren);
	public static final int CategoryCount = 4;
	/**
	 * Ordered by index: sn 0, qq 1, kx 2, rr 3. getCategoryByIndex searches this list.
	 */
	private static List<SNSCategory> list = new ArrayList<SNSCategory>();
	static {
		list.add(sn);
		list.add(qq);
		list.add(kx);
		list.add(rr);
	}
	
	private String s;
	private String name;
	private int i;
	private int icon;
	SNSCategory(String str,String name, int index,int icon)
	{
		s = str;
		this.name = name;
		i = index;
		this.icon = icon;
	}
	
	public String str()
	{
		return s;
	}
	public int getIcon(){
		return icon;
	}
	@Override
	public int index()
	{
		return i;
	}
	
	public String getName(){
		return name;
	}
	
	/**
	 * Linear search over the list; an index without a match, such as 4, returns null.
	 */
	public static SNSCategory getCategoryByIndex(int index){
		for(SNSCategory sn : list){
			if(sn.index() == index)
				return sn;
		}
		return null;
	}
	
	/**
	 * Matches only the codes "rr", "kx" and "sn"; any other string, "qq" and null included,
	 * returns null. Null does not throw because equals is called on the constant's code.
	 */
	public static SNSCategory getCategoryByName(String s){
		if(rr.str().equals(s))
			return rr;
		else if(kx.str().equals(s))
			return kx;
		else if(sn.str().equals(s))
			return sn;
		else
			return null;
	}
	
	@Override
	public String toString()
	{
		return str();
	}
}
