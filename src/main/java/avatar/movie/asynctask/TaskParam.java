/*
 * Holds TimeType, an enum pairing Now and ThisWeek with the integer codes 0 and 1 that value()
 * returns.
 */
package avatar.movie.asynctask;

public class TaskParam {
	public enum TimeType {
		Now(0), ThisWeek(1);
		private int v;
		private TimeType(int value) {
			v = value;
		}
		public int value() {
			return v;
		}
	}
}
