/*
 * Feed tabs for the user's own items and friends' items, identified only by index.
 */
package avatar.movie.model.enumeration;

public enum FeedCategory implements Category
{
	/**
	 * Both texts are empty, so toString and str give "".
	 */
	Mine("", 0), Friends("", 1);	
	public static final int CategoryCount = 2;
	private String s;
	private int i;
	FeedCategory(String str,int index)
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
}
