/*
 * Text switcher that steps through a Question's current sub-answers and shows the question's text
 * for the chosen one. setAnswerList must run first, since the other methods read question and
 * allAnswers. next and previous wrap around the list, and setChoice updates the text and notifies
 * the listener. resetAnswerList reloads the answers and keeps the choice if the same object is
 * still there. makeView supplies AnswerView children, whose drawable state carries state_choosed
 * while an answer is chosen.
 */
package avatar.movie.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import avatar.movie.R;
import avatar.movie.property.dianping.qa.BaseAnswer;
import avatar.movie.property.dianping.qa.Question;

import java.util.List;

public class AnswerSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory
{
   private static final int[] STATE_CHOOSED =
   {R.attr.state_choosed};
   /**
    * Means no answer is chosen; getAnswer, getAnswerIndex, setChoice and AnswerView all read this
    * value as none.
    */
   private static final int DEFAULT_CHOICE_VALUE = -100;
   private int curChoice = DEFAULT_CHOICE_VALUE;
   private List<BaseAnswer> allAnswers;
   private Question question;

   private OnAnswerChanged onAnswerChangedListener;
   private LayoutInflater inflater;

   public AnswerSwitcher(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      setFactory(this);
      setAnimUp();
   }

   public AnswerSwitcher(Context context)
   {
      this(context, null);
   }

   private void setAnimUp()
   {
      setInAnimation(AnimationUtils
            .loadAnimation(getContext(), R.anim.push_up_in));
      setOutAnimation(AnimationUtils.loadAnimation(getContext(),
            R.anim.push_up_out));
   }

   /**
    * Swaps the two animations that setAnimUp sets: push_up_out becomes the in-animation and
    * push_up_in the out-animation.
    */
   private void setAnimDown()
   {
      setOutAnimation(AnimationUtils.loadAnimation(getContext(),
            R.anim.push_up_in));
      setInAnimation(AnimationUtils.loadAnimation(getContext(),
            R.anim.push_up_out));
   }

   public void setAnswerList(Question question)
   {
      curChoice = DEFAULT_CHOICE_VALUE;
      this.question = question;
      allAnswers = question.getCurSubAnswers();
      setChoice(null);
   }

   public void resetAnswerList()
   {
      // Fetched before allAnswers is replaced, so the old index still points at the old object,
      // which is then looked up by identity in the new list.
      BaseAnswer curAns = getAnswer(curChoice);
      allAnswers = question.getCurSubAnswers();

      if (curChoice != DEFAULT_CHOICE_VALUE)
      {
         int index = getAnswerIndex(curAns);
         // If the answer is still there, only the index moves and text and listener are left
         // alone. If it is gone, setChoice(null) shows the before-text and notifies the listener.
         if (index >= 0)
            curChoice = index;
         else
            setChoice(null);
      }
   }

   private BaseAnswer getAnswer(int index)
   {
      return allAnswers != null && index >= 0 && index < allAnswers.size() ? allAnswers
            .get(index)
            : null;
   }

   public BaseAnswer getCurAnswer()
   {
      return getAnswer(curChoice);
   }

   public void next()
   {
      setAnimDown();
      // From no choice (-100) the index is -99, which falls back to 0, so next starts at the first
      // answer. Past the last answer it also goes back to 0.
      int index = curChoice + 1;
      if (index < 0 || index >= allAnswers.size())
         index = 0;
      setChoice(allAnswers.get(index));
   }

   public void previous()
   {
      setAnimUp();
      // From no choice the index is -101, which goes to the last answer, as does stepping back
      // from index 0.
      int index = curChoice - 1;
      if (index < 0)
         index = allAnswers.size() - 1;
      setChoice(allAnswers.get(index));
   }

   public void setChoice(BaseAnswer answer)
   {
      int choice = getAnswerIndex(answer);
      // Child views need their drawable state rebuilt only when the switch goes between chosen and
      // unchosen. curChoice is set before that because AnswerView reads it in
      // onCreateDrawableState.
      if (curChoice == DEFAULT_CHOICE_VALUE && choice != DEFAULT_CHOICE_VALUE
            || curChoice != DEFAULT_CHOICE_VALUE && choice == DEFAULT_CHOICE_VALUE)
      {
         curChoice = choice;
         setDrawableAnswered();
      }
      curChoice = choice;
      // Only a valid index gets the after-text for that answer; a null or unknown answer gets the
      // question's before-text.
      if (curChoice >= 0 && curChoice < allAnswers.size())
      {
         String str = question.getAfter(answer);
         setText(str);
      } else
      {
         setText(question.getBefore());
      }

      if (onAnswerChangedListener != null)
         onAnswerChangedListener.onAnswerChanged(question, answer);
   }

   /**
    * Matches by identity (==), not equals, so only the exact objects in allAnswers are found; null
    * or any other object gives -100.
    */
   private int getAnswerIndex(BaseAnswer answer)
   {
      if (answer != null)
      {
         for (int i = 0, len = allAnswers.size(); i < len; i++)
            if (allAnswers.get(i) == answer)
               return i;
         return DEFAULT_CHOICE_VALUE;
      }
      return DEFAULT_CHOICE_VALUE;
   }

   private void setDrawableAnswered()
   {
      int len = getChildCount();
      View v;
      for (int i = 0; i < len; i++)
      {
         v = getChildAt(i);
         v.refreshDrawableState();
      }
   }

   @Override
   public View makeView()
   {
      return new AnswerView(getContext());
   }

   class AnswerView extends TextView
   {
      public AnswerView(Context context)
      {
         // Delegates to the two-argument constructor, then applies the fixed size, colour,
         // background, gravity and padding to each view the factory makes.
         this(context, null);
         this.setLayoutParams(new FrameLayout.LayoutParams(
               LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
         setTextSize(20);
         setTextColor(Color.BLACK);
         setBackgroundResource(R.drawable.textframe_background_question);
         setGravity(Gravity.CENTER);
         setPadding(10, 10, 10, 10);
      }

      public AnswerView(Context context, AttributeSet attrs)
      {
         super(context, attrs);
      }

      @Override
      protected int[] onCreateDrawableState(int extraSpace)
      {
         // Asks for one extra slot so that state_choosed can be merged into the array.
         final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
         if (curChoice != DEFAULT_CHOICE_VALUE)
            mergeDrawableStates(drawableState, STATE_CHOOSED);
         return drawableState;
      }
   }

   public void setOnAnswerChangedListenner(OnAnswerChanged onAnswerChangedListener)
   {
      this.onAnswerChangedListener = onAnswerChangedListener;
   }

   public interface OnAnswerChanged
   {
      public void onAnswerChanged(Question question, BaseAnswer answer);
   }

}
