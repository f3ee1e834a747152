/*
 * Represents an answer nested under an Answer. It takes the parent answer's question as its own,
 * so belong checks and equality see the same question as the parent.
 */
package avatar.movie.property.dianping.qa;

public class SubAnswer extends BaseAnswer {
	private static final long serialVersionUID = 1L;
	private Answer parentAnswer;

	public SubAnswer(String id, String answer, String value, String belong, Answer a) {
		super(id, answer, value, belong, a.getQuestion());
		this.parentAnswer = a;
	}
}
