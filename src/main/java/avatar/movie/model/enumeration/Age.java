/*
 * Converts a user's age bracket between its display text and an index. getAge turns stored text
 * back into a constant, and getAgeList gives the selectable brackets in index order.
 */
package avatar.movie.model.enumeration;

import java.util.ArrayList;
import java.util.List;

public enum Age {
	/**
	 * none, with empty text and index -1, is the fallback for unknown input and is never put in
	 * the list, so pickers never offer it.
	 */
	none("", -1), age0("保密", 0), age1("10岁以下", 1), age2("10-18岁", 2), age3("18-22岁",3), age4("22-30岁",4),age5("30-40岁",5),age6("40-50岁",6),age7("50-60岁",7),age8("60岁以上",8);
	/**
	 * Filled once by the static block with age0 through age8. Every caller gets this same list
	 * object, so a change made by one caller is seen by all later callers.
	 */
	private static List<Age> list = new ArrayList<Age>();
	static {
		list.add(age0);
		list.add(age1);
		list.add(age2);
		list.add(age3);
		list.add(age4);
		list.add(age5);
		list.add(age6);
		list.add(age7);
		list.add(age8);
	}
	private String s;
	private int i;
	private Age(String str, int index)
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
	 * Matches the text exactly against each bracket, so "18-22岁" gives age3. Null, the empty
	 * string or any unmatched text yields none.
	 */
	public static Age getAge(String s){
		if(s == null || s.equals(none))
			return none;
		else if(s.equals(age0.str()))
			return age0;
		else if(s.equals(age1.str()))
			return age1;
		else if(s.equals(age2.str()))
			return age2;
		else if(s.equals(age3.str()))
			return age3;
		else if(s.equals(age4.str()))
			return age4;
		else if(s.equals(age5.str()))
			return age5;
		else if(s.equals(age6.str()))
			return age6;
		else if(s.equals(age7.str()))
			return age7;
		else if(s.equals(age8.str()))
			return age8;
		else
			return none;
	}
	
	public static List<Age> getAgeList(){
		return list;
	}
	
	@Override
	public String toString(){
		return s;
	}
}
