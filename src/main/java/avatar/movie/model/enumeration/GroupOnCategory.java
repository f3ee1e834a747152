/*
 * Group-buy categories with display text and an index. Only List carries a parameter object
 * holding the chosen type and sort order.
 */
package avatar.movie.model.enumeration;

public enum GroupOnCategory implements Category
{
	// Instance serves as the enclosing instance for the inner Params classes
	Instance(-1,"",null), List(0, "团购大全",Instance.new ListParams()), Local(1,"附近团购", null), Recommend(2,"团购精品",null);	
	public static final int CategoryCount = 3;
	int i;
	Params param;
	String str;
	private GroupOnCategory(int index,String str,Params param)
	{
		this.i = index;
		this.param = param;
		this.str = str;
	}
	
	@Override
	public int index()
	{		
		return i;
	}
	
	public String str(){
		return str;
	}
	
	/**
	 * Only List returns parameters; Local and Recommend return null, as does Instance.
	 */
	public Params getParams(){
		return param;
	}
	
	public abstract class Params{
		public abstract void clear();
		public abstract boolean isInited();		
	}
	
	public class ListParams extends Params
	{
		/**
		 * -1 marks an unset value; clear restores it, and isInited needs both type and order to
		 * have been set.
		 */
		public int type = -1;
		public int order = -1;
		
		public void clear(){
			type = -1;
			order = -1;
		}
		
		@Override
		public boolean isInited() {
			return type != -1 && order != -1;
		}
	}
}
