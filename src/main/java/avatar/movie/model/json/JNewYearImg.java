/*
 * Holds three string arrays of image references, and getAll joins them into one array.
 */
package avatar.movie.model.json;

public class JNewYearImg {
	public String[] lovely;
	public String[] happy;
	public String[] funny;

	public String[] getAll() {
		String[] results = null;
		// If any of the three arrays is null, the result is an empty array, never null.
		if (happy != null && funny != null && lovely != null){			
			results = new String[happy.length + funny.length
			      + lovely.length];

		System.arraycopy(happy, 0, results, 0, happy.length);

		System.arraycopy(funny, 0, results, happy.length, funny.length);

		// The order is happy, funny, lovely: with lengths 2, 3 and 1, funny fills indexes 2 to 4
		// and lovely fills index 5.
		System.arraycopy(lovely, 0, results, happy.length + funny.length,
			      lovely.length);
		}else{
			results = new String[0];
		}
		return results;
	}
}
