/*
 * Movie list kinds keyed by an integer flag that differs from declaration order.
 */
package avatar.movie.model.enumeration;

public enum MovieType {
	ComingMovie(3, "即将上映"), ShowingMovie(1, "正在上映"), PopularMovie(2, "正在热播");
	private int value;
	private String str;
	private MovieType(int value, String str){
		this.value = value;
		this.str = str;
	}
	
	public String getStr(){
		return str;
	}
	
	/**
	 * Matches on value, not ordinal, so 1 gives ShowingMovie and 3 gives ComingMovie. Other flags
	 * return null.
	 */
	public static MovieType getType(int flag){
		if(flag == ComingMovie.value)
			return ComingMovie;
		else if(flag == ShowingMovie.value)
			return ShowingMovie;
		else if(flag == PopularMovie.value)
			return PopularMovie;
		else
			return null;
	}
}
