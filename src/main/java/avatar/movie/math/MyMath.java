/*
 * Sign test for doubles with a tolerance.
 */
package avatar.movie.math;

public class MyMath {
	/**
	 * Magnitudes below 1e-8 count as zero, e.g. 5e-9 gives 0.
	 */
	private static final double EPS = 1e-8;

	/**
	 * Sign of d: 0 within EPS of zero, else -1 or 1.
	 */
	public static int dcmp(double d) {
		if (Math.abs(d) < EPS)
			return 0;
		return d < 0 ? -1 : 1;
	}
}
