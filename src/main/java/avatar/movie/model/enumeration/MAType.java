/*
 * Content sources, each with a code string, an index and a Chinese name. getMAType converts either
 * a code or an index back into a constant. toString gives the Chinese name for display.
 */
package avatar.movie.model.enumeration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public enum MAType implements Serializable{
	/**
	 * Codes such as "movie" and "ticket" are what getMAType(String) parses. The indices run 0 to 4
	 * in declaration order.
	 */
	MTime("movie", 0,"电影"), Damai("ticket", 1,"演出"), Dianpin("shop", 2,"美食"), GroupOn("groupon", 3,"团购"),Douban("activity", 4,"同城");

	/**
	 * Holds MTime, Damai, Dianpin and GroupOn in index order; Douban is not added.
	 */
	private static List<MAType> list = new ArrayList<MAType>();
	/**
	 * Equals the number of constants, five.
	 */
	public static final int CategoryCount = 5;
	static {
		list.add(MTime);
		list.add(Damai);
		list.add(Dianpin);
		list.add(GroupOn);
	}
    private String value;
	private int index;
	private String cnName;

	private MAType(String type, int index,String cnName){
		this.value = type;
		this.index = index;
		this.cnName = cnName;
	}
	
	public String str(){
		return value;
	}

	public String getCnName(){
		return cnName;
	}
	
	public int getIndex(){
		return index;
	}
	
	@Override
	public String toString(){
		return cnName;
	}
	
	public static List<MAType> getMATypes(){
		return list;
	}
	
	/**
	 * Compares the code exactly, so "shop" gives Dianpin. Unknown codes return null, and a null
	 * source throws.
	 */
	public static MAType getMAType(String source){
		if(source.equals(Damai.str()))
			return Damai;
		else if(source.equals(MTime.str()))
			return MTime;
		else if(source.equals(Dianpin.str()))
			return Dianpin;
		else if(source.equals(GroupOn.str()))
			return GroupOn;
        else if(source.equals(Douban.str()))
            return Douban;
		else
			return null;
	}

    /**
     * Compares against each constant's index, so 4 gives Douban. Any index outside 0 to 4 returns
     * null.
     */
    public static MAType getMAType(int index){
        if(index == MTime.getIndex())
            return MTime;
        else if(index == Damai.getIndex())
            return Damai;
        else if(index == Dianpin.getIndex())
            return Dianpin;
        else if(index == GroupOn.getIndex())
            return GroupOn;
        else if(index == Douban.getIndex())
            return Douban;
        else
            return null;
    }
}
