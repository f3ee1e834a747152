/*
 * Converts a zodiac sign between its Chinese display text and an index. getConstellation parses
 * stored text back into a constant, and getConstellationList gives the selectable signs, with
 * their shared list following the same order as the indices.
 */
package avatar.movie.model.enumeration;

import java.util.ArrayList;
import java.util.List;

public enum Constellation {
	/**
	 * The twelve signs take indices 1 to 12 in calendar order starting from 白羊座. unknown is 0, and
	 * none at -1 is only the parse fallback.
	 */
	none("", -1), unknown("保密", 0), baiyang("白羊座", 1), jinniu("金牛座", 2), shuangzi("双子座", 3), juxie("巨蟹座",4),shizi("狮子座",5),chunv("处女座",6),tianping("天秤座",7),tianxie("天蝎座",8),sheshou("射手座",9),mojie("摩羯座",10),shuiping("水瓶座",11),shuangyu("双鱼座",12);
	/**
	 * Holds unknown and then the twelve signs. The position of each entry equals its index, so the
	 * list can be read by index.
	 */
	private static List<Constellation> list = new ArrayList<Constellation>();
	static {
		list.add(unknown);
		list.add(baiyang);
		list.add(jinniu);
		list.add(shuangzi);
		list.add(juxie);
		list.add(shizi);
		list.add(chunv);
		list.add(tianping);
		list.add(tianxie);
		list.add(sheshou);
		list.add(mojie);
		list.add(shuiping);
		list.add(shuangyu);
	}
	private String s;
	private int i;
	private Constellation(String str, int index)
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
	 * Checks each constant's text in turn. For example, "天蝎座" reaches tianxie and returns it with
	 * index 8. Null or text that no sign carries returns none.
	 */
	public static Constellation getConstellation(String s){
		if(s == null || s.equals(none))
			return none;
		else if(s.equals(unknown.str()))
			return unknown;
		else if(s.equals(baiyang.str()))
			return baiyang;
		else if(s.equals(jinniu.str()))
			return jinniu;
		else if(s.equals(shuangzi.str()))
			return shuangzi;
		else if(s.equals(juxie.str()))
			return juxie;
		else if(s.equals(shizi.str()))
			return shizi;
		else if(s.equals(chunv.str()))
			return chunv;
		else if(s.equals(tianping.str()))
			return tianping;
		else if(s.equals(tianxie.str()))
			return tianxie;
		else if(s.equals(sheshou.str()))
			return sheshou;
		else if(s.equals(mojie.str()))
			return mojie;
		else if(s.equals(shuiping.str()))
			return shuiping;
		else if(s.equals(shuangyu.str()))
			return shuangyu;
		else
			return none;
	}
	
	public static List<Constellation> getConstellationList(){
		return list;
	}
	
	@Override
	public String toString(){
		return s;
	}
}
