/*
 * Groups a JNewYearImg with two further string arrays, v and lantern.
 */
package avatar.movie.model.json;

/**
 * 新年大片的图片集对象, 用于Json解析
 */
public class JNewYearImgs {
	public JNewYearImg new_year;
	public String[] v;
	public String[] lantern;
	
}
