/*
 * Represents an answer that may hold nested sub-answers. Question uses the sub-answer count to
 * decide whether the answer is shown as a single leaf or as a group of sub-answers.
 */
package avatar.movie.property.dianping.qa;

import java.util.ArrayList;
import java.util.List;

public class Answer extends BaseAnswer {
	private static final long serialVersionUID = 1L;
	private List<SubAnswer> subs;

	public Answer(String id, String answer, String value, String belong, Question parent) {
		super(id, answer, value, belong, parent);
		subs = new ArrayList<SubAnswer>();
	}

	public void addSubAnswer(SubAnswer sa) {
		subs.add(sa);
	}

	public List<SubAnswer> getSubAnswers() {
		// Returns the live list, not a copy.
		return subs;
	}

	public int getSubAnswersCount() {
		return subs.size();
	}

	public SubAnswer getSubAnswer(int i) {
		return subs.get(i);
	}

	/**
	 * Returns the same count as getSubAnswersCount.
	 */
	public int getSubCount() {
		return subs.size();
	}
}
