/*
 * Shows the guess tab as a column of question rows, one AnswerSwitcher per question in the shared
 * QuestionSet, and sends the chosen answers off as a shop query. Tapping a row opens
 * ExpandListChoiceActivity for that question, and the picked group and child come back through
 * onActivityResult. They are shown on the row, and the answer lists of all later questions are
 * rebuilt from params. The find button needs params to report itself initialised, interrupts any
 * running task and starts GetGuessShopListTask, which opens ShopGallery on success. A failure
 * value of 15 hides the question panel, and Back shows it again.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import avatar.movie.R;
import avatar.movie.asynctask.GetGuessShopListTask;
import avatar.movie.model.enumeration.DianpinCategory;
import avatar.movie.property.PropertyArray;
import avatar.movie.property.dianping.qa.BaseAnswer;
import avatar.movie.property.dianping.qa.LocationQuestion;
import avatar.movie.property.dianping.qa.Question;
import avatar.movie.property.dianping.qa.QuestionSet;
import avatar.movie.property.dianping.qa.TimeQuestion;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.AnswerSwitcher;
import avatar.movie.view.MyToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 猜你喜欢标签页
 */
public class FrontDianpingTabGuess extends
		FrontDianpingTabBaseActivity implements View.OnClickListener {
	/**
	 * Base for request codes: a question's index is added to it so a result can be mapped back to
	 * its question, e.g. index 2 gives 102.
	 */
	private static final int REQUEST_ANSWER = 100;
	private DianpinCategory.GuessParams params;
	private QuestionSet set;
	private Map<Question, AnswerSwitcher> ansSwitchers;

	private LinearLayout llQuestions;
	private LinearLayout llEmpty;
	private Button btFind;
	private ScrollView scrollview;
	private GetGuessShopListTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, together with set; initContent reads both.
		params = (DianpinCategory.GuessParams) getCategory().getParams();
		// 初始化猜你喜欢的问题
		set = PropertyArray.getQuesiontSet();

		super.onCreate(savedInstanceState);
		// With the list empty, onStart shows the question panel again and clears params.
		dianpinList.clear();
	}

	@Override
	protected void onStart() {
		// skipOnStart is set when the answer picker is opened, so returning from it keeps the
		// answers already chosen.
		if (dianpinList.size() == 0 && !skipOnStart) {
			scrollview.setVisibility(View.VISIBLE);
			params.clear();
		}
		super.onStart();
	}

	@Override
	protected void initElement() {
		super.initElement();
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		llQuestions = (LinearLayout) findViewById(R.id.ll_questions);
		llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
		btFind = (Button) findViewById(R.id.bt_find);
		btFind.setOnClickListener(this);

		// Lets onAnswerChanged find the row that belongs to a question.
		ansSwitchers = new HashMap<Question, AnswerSwitcher>();
	}

	@Override
	protected void initContent() {
		// Clearing old rows and answers first keeps a repeat call from adding duplicate rows or
		// keeping stale choices.
		llQuestions.removeAllViews();
		params.clear();

		for (final Question q : set) {
			AnswerSwitcher switcher = new AnswerSwitcher(this);
			switcher.setTag(q);
			switcher.setOnClickListener(this);
			// Every answer change on a row is copied into params, which the find button checks and
			// later questions read.
			switcher.setOnAnswerChangedListenner(new AnswerSwitcher.OnAnswerChanged() {
				@Override
				public void onAnswerChanged(Question q, BaseAnswer ans) {
					params.setAnswer(q, ans);
				}
			});
			ansSwitchers.put(q, switcher);

			llQuestions.addView(switcher);
			q.initCurAnswers(null);
			switcher.setAnswerList(q);

			// Location and time questions start with a preselected answer, the first child of the
			// first group; the other questions start with no choice.
			if (q instanceof LocationQuestion || q instanceof TimeQuestion) {
				BaseAnswer defaultAnswer = q.getChildren(0, 0);
				switcher.setChoice(defaultAnswer);
			}
		}
		scrollview.setVisibility(View.VISIBLE);
		super.initContent();
	}

	@Override
	protected int getLayout() {
		return R.layout.front_dianping_tab_guess;
	}

	@Override
	public void onClick(View v) {
		if (v == btFind) {
			// All questions must be answered before a search runs; otherwise only a toast is
			// shown.
			if (!params.isInited()) {
				MyToast.makeText(this, "把问题填完哦").show();
			}

			else {
				// Only one request runs at a time: the earlier one is interrupted before a new
				// task is created.
				if (task != null) {
					task.interrupt();
				}

				// 请求网络
				dianpinList.clear();
				task = new GetGuessShopListTask(FrontDianpingTabGuess.this);
				task.setOnExecuteSuccessHandler(
						new MethodHandler<Object>() {
							@Override
							public void process(Object para) {
								Intent intent = new Intent(
										FrontDianpingTabGuess.this,
										ShopGallery.class);
								startActivity(intent);
							}
						}).setOnExecuteFailHander(new
						MethodHandler<Object>() {
							@Override
							public void process(Object para) {
								// Only a failure value of 15 hides the question panel; any other
								// failure leaves it shown.
								if (para.equals(15)) {
									scrollview.setVisibility(
											View.GONE);
								}
							}
						})
						.execute();
			}
		} else if (v instanceof AnswerSwitcher) {
			// 跳转到选择答案的页面
			Question q = (Question) v.getTag();
			Intent intent = new Intent(this,
					ExpandListChoiceActivity.class);
			intent.putExtra("extra_data", q);
			intent.putExtra("extra_title",
					q.getBefore());
			// skipOnStart stops the following onStart from clearing params while the picker is
			// open.
			startActivityForResult(intent, getRequestCode(q));
			skipOnStart = true;
		}
	}

	/**
	 * Offsetting by REQUEST_ANSWER keeps these codes apart from small codes, e.g. index 0 maps to
	 * 100.
	 */
	private int getRequestCode(Question q) {
		return q.getIndex() + REQUEST_ANSWER;
	}

	/**
	 * Inverse of getRequestCode; codes outside the set's range give null, e.g. 99 gives index -1.
	 * It relies on the question at position i having getIndex() equal to i.
	 */
	private Question getQuestionByRequestCode(int requestCode) {
		int index = requestCode - REQUEST_ANSWER;
		return index >= 0 && index < set.size() ? set.get(index) : null;
	}

	/**
	 * Shows the picked answer on its row, then resets every later question, because later answer
	 * lists depend on earlier answers. Earlier questions are left alone: changing index 1 of four
	 * questions resets only 2 and 3.
	 */
	private void onAnswerChanged(Question q, int grp, int chd) {
		// 显示选中的答案
		BaseAnswer answer = q.getChildren(grp, chd);
		AnswerSwitcher switcher = ansSwitchers.get(q);
		switcher.setChoice(answer);

		int index = q.getIndex();
		for (int i = index + 1; i < set.size(); i++) {
			// The answer list is read again on every pass, so each reset question sees params as
			// it stands at that point.
			List<BaseAnswer> answers = params.getAnswerList();
			Question curQ = set.get(i);
			// 重置后续问题的答案
			curQ.initCurAnswers(answers);
			AnswerSwitcher nextSwitcher = ansSwitchers.get(curQ);
			nextSwitcher.resetAnswerList();
		}
	}

	@Override
	protected DianpinCategory getCategory() {
		return DianpinCategory.Guess;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled picker returns no result and leaves the current choice as it is.
		if (resultCode == RESULT_OK) {
			Question q = getQuestionByRequestCode(requestCode);
			if (q != null) {
				// Both ids default to -1 when the picker sends no extra.
				int grp = data.getIntExtra(
						"result_extra_group_id", -1);
				int chd = data.getIntExtra(
						"result_extra_child_id", -1);
				onAnswerChanged(q, grp, chd);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back while the panel is hidden brings the questions back instead of leaving. A repeat
		// count of 0 ignores the auto-repeat of a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& scrollview.getVisibility() == View.GONE) {
			scrollview.setVisibility(View.VISIBLE);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
