/*
 * Shop summary plus tel, address, three scores and a description, which are the extra fields
 * JDianpinActivity's constructor copies.
 */
package avatar.movie.model.json;

public class JSimpleDianpinActivity extends JBaseDianpinActivity{
	public String tel;
	public String address;
	public int score1;
	public int score2;
	public int score3;
	public String description;
}
