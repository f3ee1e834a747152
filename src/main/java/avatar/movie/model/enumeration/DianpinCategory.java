/*
 * Categories for restaurant browsing, each carrying a mutable parameter object. The object
 * collects the user's filters (area, sort order, cuisine), a search name, or answers to a question
 * set. isInited reports whether enough has been filled in, and clear resets it.
 */
package avatar.movie.model.enumeration;

import avatar.movie.property.Property;
import avatar.movie.property.PropertyArray;
import avatar.movie.property.dianping.qa.BaseAnswer;
import avatar.movie.property.dianping.qa.Question;
import avatar.movie.property.dianping.qa.QuestionSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum DianpinCategory implements Category
{
	// Instance serves as the enclosing instance for the inner Params classes
	Instance(-1,null), All(0, Instance.new AllParams()), Search(1, Instance.new SearchParams()), Guess(2,Instance.new GuessParams());	
	/**
	 * Counts All, Search and Guess. Instance has index -1 and is not counted.
	 */
	public static final int CategoryCount = 3;
	int i;
	/**
	 * Created once per constant and shared by every user of that constant. A value set through
	 * getParams stays until clear is called.
	 */
	Params param;
	private DianpinCategory(int index,Params param)
	{
		this.i = index;
		this.param = param;
	}
	
	@Override
	public int index()
	{		
		return i;
	}
	
	/**
	 * Returns null for Instance.
	 */
	public Params getParams(){
		return param;
	}
	
	/**
	 * These are inner, not static, classes, so creating one needs an enclosing DianpinCategory.
	 * Instance must stay the first constant: constants are built in declaration order, and a later
	 * or null enclosing instance would throw when .new runs.
	 */
	public abstract class Params{
		public abstract void clear();
		public abstract boolean isInited();		
	}
	
	public class AllParams extends Params
	{
		public Property area = null;
		public Property orderBy = null;
		public Property cookStyle = null;
		
		public void clear(){
			area = orderBy = cookStyle = null;
		}
		
		@Override
		public boolean isInited() {
			// Needs all three filters; any null one makes the parameters incomplete.
			return area != null && orderBy!= null && cookStyle != null;
		}
	}
	
	public class SearchParams extends Params
	{
		public String name = null;
		
		@Override
		public void clear(){
			name = null;
		}
		
		@Override
		public boolean isInited() {
			return name != null;
		}
	}
	
	/**
	 * Answers are kept in a HashMap keyed by Question, so lookups rely on Question's equals and
	 * hashCode.
	 */
	public class GuessParams extends Params{
		public Map<Question,BaseAnswer> answers = new HashMap<Question, BaseAnswer>();
		
		/**
		 * Reads the version of the current global question set, not of the stored answers.
		 */
		public String getVersion(){
			return PropertyArray.getQuesiontSet().getVersion();
		}
		
		public void setAnswer(Question q,BaseAnswer a){
			answers.put(q, a);
		}
		
		public void removeAnswer(Question q){
			answers.remove(q);
		}
		
		@Override
		public void clear(){
			answers.clear();
		}

		/**
		 * Builds one entry per question, in the set's iteration order. An unanswered question adds
		 * null, so the list length always equals the question count.
		 */
		public List<BaseAnswer> getAnswerList() {
			List<BaseAnswer> res = new ArrayList<BaseAnswer>();
			QuestionSet set = PropertyArray.getQuesiontSet();
			for(Question q:set){
				res.add(answers.get(q));
			}
			return res;
		}

		/**
		 * True only when every question in the current set has an answer, so an empty set gives
		 * true. Answers to questions outside the set are ignored.
		 */
		@Override
		public boolean isInited() {
			QuestionSet set = PropertyArray.getQuesiontSet();
			for(Question q:set){
				if(answers.get(q) == null)
					return false;
			}
			return true;
		}
		
	}
	
}
