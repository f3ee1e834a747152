/*
 * Makes a question whose answers are the next seven days starting today, generated at
 * construction. Answers listed for it in the XML are appended after these by the parser.
 */
package avatar.movie.property.dianping.qa;

import avatar.movie.model.ModelUtil;
import avatar.movie.util.DateUtil;

import java.util.Calendar;

public class TimeQuestion extends Question {
	private static final long serialVersionUID = 1L;
	private int answerCount = 7;

	public TimeQuestion(int index, String id, String before, String after) {
		super(index, id, before, after, QuestionType.Time);
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < this.answerCount; i++) {
			// Each answer's name is the month-day-weekday text and its id is the date formatted by
			// DateUtil.yyyyMMdd. The calendar then advances one day, rolling over month ends.
			String answer = ModelUtil.getMMddWeekDay(c.getTime());
			String aid = DateUtil.yyyyMMdd.format(c.getTime());
			Answer a = new Answer(aid, answer, "", "", this);
			this.add(a);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
	}
}
