/*
 * Converts a relationship status between its display text and an index. getStatus parses stored
 * text, and getStatusList gives the choices in index order.
 */
package avatar.movie.model.enumeration;

import java.util.ArrayList;
import java.util.List;

public enum Condition {
	/**
	 * none, with index -1, is only a fallback and is left out of the list. unknown at index 0 is a
	 * real, selectable choice.
	 */
	none("", -1), unknown("保密", 0), single("单身", 1), inlove("恋爱中", 2), married("已婚",3), bachelorhood("独身主义", 4);
	private static List<Condition> list = new ArrayList<Condition>();
	static {
		list.add(unknown);
		list.add(single);
		list.add(inlove);
		list.add(married);
		list.add(bachelorhood);
	}
	private String s;
	private int i;
	private Condition(String str, int index)
	{
		s = str;
		i = index;
	}
	
	public String str()
	{
		return s;
	}
	public int index(){
		return i;
	}
	
	/**
	 * Needs an exact text match, so "单身" gives single. Null or any unmatched text, the empty
	 * string included, returns none.
	 */
	public static Condition getStatus(String s){
		if(s == null)
			return none;
		else if(s.equals(unknown.str()))
			return unknown;
		else if(s.equals(single.str()))
			return single;
		else if(s.equals(inlove.str()))
			return inlove;
		else if(s.equals(married.str()))
			return married;
		else if(s.equals(bachelorhood.str()))
			return bachelorhood;
		else
			return none;
	}
	
	public static List<Condition> getStatusList(){
		return list;
	}
	
	@Override
	public String toString(){
		return s;
	}
}
