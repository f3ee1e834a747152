/*
 * Holds the data shared by answers and sub-answers, plus the rule that decides whether an answer
 * applies given the answers already chosen. The belong text is parsed once in the constructor into
 * Belong conditions, and isBelong checks every condition against the chosen answers. getValue
 * returns the id, not the value field.
 */
package avatar.movie.property.dianping.qa;

import avatar.movie.property.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseAnswer implements Property {
	private static final long serialVersionUID = 1L;
	protected String id;
	protected String answer;
	protected String value;
	protected String belong;
	protected Question parent;

	private List<Belong> belongs;

	public BaseAnswer(String id, String answer, String value, String belong, Question parent) {
		this.id = id;
		this.answer = answer;
		this.belong = belong;
		this.value = value;
		this.parent = parent;
		belongs = new ArrayList<BaseAnswer.Belong>();
		if (belong != null) {
			// The text is split on single spaces. In each token the first character is the
			// question id and the rest is the allowed answer text; for example "a12" gives qId "a"
			// and belong "12". Tokens shorter than two characters are dropped.
			String[] bes = belong.split(" ");
			for (String b : bes) {
				if (b.length() > 1) {
					belongs.add(new Belong(b.substring(0, 1), b.substring(1)));
				}
			}
		}
	}

	public String getId() {
		return id;
	}

	public Question getQuestion() {
		return parent;
	}

	public String getBelong() {
		return belong;
	}

	@Override
	public String getName() {
		return this.answer;
	}

	@Override
	public String getValue() {
		return id;
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * 到这里判断该问题是否属于
	 * 
	 * @param answers
	 */
	public boolean isBelong(List<BaseAnswer> answers) {
		// An answer with no conditions always belongs. A condition fails when no chosen answer is
		// from its question, or when the chosen id is not a substring of the allowed text. With
		// "a12", chosen id "1" or "12" passes and "3" fails.
		for (Belong b : this.belongs) {
			BaseAnswer ba = getAnswer(b.qId, answers);
			if (ba == null) {
				return false;
			}
			if (b.belong.indexOf(ba.getId()) < 0)
				return false;
		}
		return true;
	}

	/**
	 * Returns the first non-null chosen answer whose question id equals qId, or null.
	 */
	private BaseAnswer getAnswer(String qId, List<BaseAnswer> answers) {
		if (answers != null)
			for (BaseAnswer ba : answers)
				if (ba != null && ba.getQuestion().getId().equals(qId))
					return ba;
		return null;
	}

	@Override
	public boolean equals(Object o) {
		boolean res = false;
		if (o instanceof BaseAnswer) {
			BaseAnswer ba = (BaseAnswer) o;
			// Two answers are equal when their ids match and their questions are equal, and
			// Question equality compares ids only.
			res = ba.getId().equals(this.getId()) && ba.getQuestion().equals(this.getQuestion());
		}
		return res;
	}

	static class Belong implements Serializable {
		String qId;
		String belong;

		public Belong(String id, String belong) {
			this.qId = id;
			this.belong = belong;
		}
	}
}
