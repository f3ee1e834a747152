/*
 * Models one questionnaire question exposed to an expandable list. allAnswers holds every answer,
 * and initCurAnswers filters it into curAnswers using the answers given so far. The list methods
 * read only curAnswers, so initCurAnswers must run before the list is shown. An answer with
 * sub-answers becomes a group of them; one without acts as its own single leaf.
 */
package avatar.movie.property.dianping.qa;

import avatar.movie.activity.ExpandListChoiceActivity;
import avatar.movie.property.Property;

import java.util.ArrayList;
import java.util.List;

public class Question implements ExpandListChoiceActivity.ExpandListData<Property, Property> {
	private static final long serialVersionUID = 1L;

	/** 问题序号 */
	private int index;
	/** 问题ID */
	private String id;
	/** 问题前 */
	private String before;
	/** 问题后 */
	private String after;
	/** 问题类型 */
	private QuestionType qType;

	/** 问题的所有答案 */
	protected List<Answer> allAnswers;

	/** 当前的答案 */
	private List<Answer> curAnswers;

	public Question(int index, String id, String before, String after, QuestionType qType) {
		this.index = index;
		this.id = id;
		this.before = before;
		this.after = after;
		this.qType = qType;
		allAnswers = new ArrayList<Answer>();
		curAnswers = new ArrayList<Answer>();
	}

	public Answer getLast() {
		// The parser uses this to attach sub-answers to the answer it read most recently.
		return allAnswers.size() == 0 ? null : allAnswers.get(allAnswers.size() - 1);
	}

	public BaseAnswer getAnswerById(String id) {
		// Searches only top-level answers, not sub-answers.
		for (Answer a : allAnswers)
			if (a.getId().equals(id))
				return a;
		return null;
	}

	public List<Answer> getAnswers() {
		// Subclasses may override this to build answers on demand, and initCurAnswers goes through
		// it.
		return allAnswers;
	}

	public int getIndex() {
		return index;
	}

	public QuestionType getQType() {
		return qType;
	}

	public String getBefore() {
		return before;
	}

	public String getAfter() {
		return after;
	}

	public String getAfter(BaseAnswer answer) {
		// Replaces every occurrence of the literal text "answer" in the after text with the chosen
		// answer's name.
		return after.replace("answer", answer.getName());
	}

	public String getId() {
		return this.id;
	}

	public void add(Answer a) {
		allAnswers.add(a);
	}

	/**
	 * 根据answers里的答案来初始化当前问题的当前答案列表
	 */
	public void initCurAnswers(List<BaseAnswer> answers) {
		// Clearing first makes repeated calls replace the list rather than append to it.
		curAnswers.clear();

		for (Answer a : this.getAnswers()) {
			if (a.isBelong(answers)) {
				curAnswers.add(a);
			}
		}
	}

	@Override
	public BaseAnswer getChildren(int groupIndex, int childIndex) {
		Answer a = curAnswers.get(groupIndex);
		// For an answer without sub-answers, the child index is ignored and the answer itself is
		// returned.
		return a.getSubCount() > 0 ? a.getSubAnswer(childIndex) : a;
	}

	@Override
	public int getChildrenCount(int groupIndex) {
		return curAnswers.get(groupIndex).getSubCount();
	}

	@Override
	public Property getGroup(int groupIndex) {
		return curAnswers.get(groupIndex);
	}

	@Override
	public int getGroupCount() {
		return curAnswers.size();
	}

	public int getCurSubAnswersCount() {
		// Counts leaves: two current answers, one with three sub-answers and one without, give 4.
		// getCurSubAnswers returns those same leaves in the same order.
		int count = 0;
		for (Answer a : curAnswers) {
			int subCount = a.getSubCount();
			if (subCount > 0)
				count += subCount;
			else
				count++;
		}
		return count;
	}

	public List<BaseAnswer> getCurSubAnswers() {
		List<BaseAnswer> res = new ArrayList<BaseAnswer>();
		for (Answer ans : curAnswers) {
			if (ans.getSubCount() == 0)
				res.add(ans);
			else
				res.addAll(ans.getSubAnswers());
		}
		return res;
	}

	@Override
	public boolean equals(Object o) {
		boolean res = false;
		if (o instanceof Question) {
			Question comp = (Question) o;
			res = comp.getId().equals(this.getId());
		}
		return res;
	}

	enum QuestionType {
		Time, Location, Other;
		/**
		 * Null or unknown type text maps to Other, and the match is case-sensitive.
		 */
		public static QuestionType getType(String s) {
			if (s == null) {
				return Other;
			} else if (s.equals("time"))
				return Time;
			else if (s.equals("location"))
				return Location;
			else
				return Other;
		}
	}
}
