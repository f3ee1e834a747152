/*
 * Gender with display text and an index. getSexByStr parses stored text, and getSexList gives the
 * two selectable values.
 */
package avatar.movie.model.enumeration;

import java.util.ArrayList;
import java.util.List;

public enum Sex {
	none("", -1), man("男", 0), woman("女", 1);
	private static List<Sex> list = new ArrayList<Sex>();
	static {
		list.add(man);
		list.add(woman);
	}
	private String s;
	private int i;
	private Sex(String str, int index)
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
	 * "男" gives man and "女" gives woman. Null, empty or any other text gives none, whose index is
	 * -1.
	 */
	public static Sex getSexByStr(String s){
		if(s == null || s.equals(none))
			return none;
		else if(s.equals(man.str()))
			return man;
		else if(s.equals(woman.str()))
			return woman;
		else
			return none;
	}
	
	public static List<Sex> getSexList(){
		return list;
	}
	
	@Override
	public String toString(){
		return s;
	}
}
