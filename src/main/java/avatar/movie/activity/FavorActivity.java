/*
 * Lists the current user's favourite activities and can show delete buttons on each row in an edit
 * mode. onCreate creates a success handler and a fail handler, then runs LoadFavoriteActivityTask.
 * On success the favourites are read from GlobalValue into a new FavorItemAdapter, and either the
 * list or an empty view is shown. The title-bar right button turns the adapter's delete buttons on
 * and off.
 */
package avatar.movie.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import avatar.movie.R;
import avatar.movie.activity.adapter.FavorItemAdapter;
import avatar.movie.asynctask.BackableHandlerTask;
import avatar.movie.asynctask.LoadFavoriteActivityTask;
import avatar.movie.log.LogManager;
import avatar.movie.model.MActivity;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.MyToast;

import java.util.List;

public class FavorActivity extends BaseActivity {
	private BackableHandlerTask<Void, Void, Integer> getTask;
	private MethodHandler<Integer> favorSuccessHandler;
	private MethodHandler<Integer> failHandler;
	private List<MActivity> favorActivities;
	private FavorItemAdapter adapter;
	private ListView favorList;
	private LinearLayout llEmpty, llList;
	private Button btEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handlers must exist before fillListData runs, because it attaches them to the task.
		initHandlers();
		fillListData();
	}

	@Override
	protected int getLayout() {
		return R.layout.favor_activity;
	}

	@Override
	protected void initElement() {
		super.initElement();
		favorList = (ListView) findViewById(R.id.listview);
		llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
		llList = (LinearLayout) findViewById(R.id.ll_list);
		tvTitle.setText("我的收藏");
		btEdit = btTitleRight;
		btEdit.setText("编辑");
		btEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit mode is tracked only by the button label, so both label strings here must
				// stay in step. Until the favourites are loaded there is no list to edit.
				if (adapter == null) {
					return;
				}
				if (btEdit.getText().toString().equals("编辑")) {
					adapter.setShowDelButton(true);
					adapter.notifyDataSetChanged();
					btEdit.setText("取消");
				} else {
					adapter.setShowDelButton(false);
					adapter.notifyDataSetChanged();
					btEdit.setText("编辑");
				}
				LogManager.log(v);
			}
		});
	}

	private void fillListData() {
		getTask = new LoadFavoriteActivityTask(this);
		getTask.setOnExecuteFailHander(failHandler);
		getTask.setOnExecuteSuccessHandler(favorSuccessHandler);
		getTask.execute();
	}

	/**
	 * true shows the empty layout and hides the list layout, and false does the reverse, so
	 * exactly one of them is visible.
	 */
	public void setEmptyView(boolean b) {
		if (b) {
			llList.setVisibility(View.GONE);
			llEmpty.setVisibility(View.VISIBLE);
		} else {
			llList.setVisibility(View.VISIBLE);
			llEmpty.setVisibility(View.GONE);
		}
	}

	private void initHandlers() {
		favorSuccessHandler = new MethodHandler<Integer>() {
			@Override
			public void process(Integer para) {
				// The task's Integer result is not used. After the load succeeds, the favourites
				// are read from GlobalValue and a new adapter is built over them.
				favorActivities = GlobalValue.getFavoriteMActivities();
				adapter = new FavorItemAdapter(FavorActivity.this,
						favorActivities);
				favorList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Zero favourites swaps in the empty layout.
				if (favorActivities.size() == 0)
					FavorActivity.this.setEmptyView(true);
				else
					FavorActivity.this.setEmptyView(false);
			}
		};
		failHandler = new MethodHandler<Integer>() {
			@Override
			public void process(Integer para) {
				// Any load failure only shows the network error toast; the views keep their
				// current state.
				MyToast.makeText(FavorActivity.this, R.string.net_connect_error)
						.show();
			}
		};
	}
}
