/*
 * Follow relationship between the current user and another user, parsed from an integer code.
 */
package avatar.movie.model.enumeration;

public enum Relationship{
	None(-1),IFollowHim(0),HeFollowMe(1),MutualFollow(2);
	
	private int v;
	private Relationship(int value){
		this.v = value;
	}
	
	public int value(){
		return v;
	}
	
	/**
	 * Codes 0, 1 and 2 map to the matching constants; any other value, negative ones included,
	 * gives None.
	 */
	public static Relationship getRelationShip(int i){
		switch(i){
		case 0:
			return IFollowHim;
		case 1:
			return HeFollowMe;
		case 2:
			return MutualFollow;
		default:
			return None;
		}
	}
	
	/**
	 * MutualFollow counts in both directions, so iFollowHim and heFollowMe are both true for it.
	 */
	public boolean iFollowHim(){
		return this == IFollowHim || this == MutualFollow;
	}
	
	public boolean heFollowMe(){
		return this == HeFollowMe || this == MutualFollow;
	}
}
