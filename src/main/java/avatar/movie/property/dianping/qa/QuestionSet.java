/*
 * Keeps an ordered list of questions with a version string, lookup by id, and access to the last
 * question. The parser uses the last question to attach answers as it reads them.
 */
package avatar.movie.property.dianping.qa;

import java.util.ArrayList;

public class QuestionSet extends ArrayList<Question> {
	private String version;

	public QuestionSet(String version) {
		this.version = version;
	}

	public String getVersion() {
		return this.version;
	}

	public Question getQuestion(String id) {
		// Scans in order and returns the first question with a matching id, or null.
		for (Question q : this)
			if (q.getId().equals(id))
				return q;
		return null;
	}

	public Question getLast() {
		return size() == 0 ? null : get(size() - 1);
	}
}
