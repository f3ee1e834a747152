/*
 * Ticket-show categories, each with Chinese display text and an index from 0 to 4.
 * getCagetoryByStr maps display text back to a constant.
 */
package avatar.movie.model.enumeration;

import java.io.Serializable;

public enum DamaiCategory implements Category,Serializable
{
	Concert("演唱会", 0), Musicale("音乐会", 1), Opera("话剧歌剧", 2), Drama("戏曲综艺", 3) ,Other("其他", 4);	
	public static final int CategoryCount = 4;
	private String s;
	private int i;
	DamaiCategory(String str,int index)
	{
		s = str;
		i = index;
	}
	
	public String str()
	{
		return s;
	}
	@Override
	public int index()
	{
		return i;
	}
	
	@Override
	public String toString()
	{
		return str();
	}
	
	/**
	 * Compares the argument with each display text. Any text that matches none of the first four,
	 * "其他" included, returns Other. A null argument throws NullPointerException, because equals is
	 * called on it.
	 */
	public static DamaiCategory getCagetoryByStr(String s){
		if(s.equals(Concert.str()))
			return Concert;
		else if(s.equals(Musicale.str()))
			return Musicale;
		else if(s.equals(Opera.str()))
			return Opera;
		else if(s.equals(Drama.str()))
			return Drama;
		return Other;
	}
}
