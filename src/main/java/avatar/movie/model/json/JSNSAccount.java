/*
 * Account on a social network, holding a name, a small image URL and a type string.
 */
package avatar.movie.model.json;

/**
 * SNS账号
 */
public class JSNSAccount {
	public String name;
	public String small_url;
	public String type;
}
