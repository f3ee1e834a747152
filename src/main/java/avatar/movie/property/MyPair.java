/*
 * Mutable pair with public fields; a null first value prints as null.
 */
package avatar.movie.property;

/**
 * Two values read as fields; toString shows the first, as Spinners list it.
 */
public class MyPair<A, B> {
	public A a;
	public B b;

	public MyPair(A a, B b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public String toString() {
		return String.valueOf(a);
	}
}
