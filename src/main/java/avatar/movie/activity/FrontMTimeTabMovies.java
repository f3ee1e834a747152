/*
 * Runs the movie tab, which splits the shared movie list into now-showing and coming-soon entries,
 * each shown in its own list inside a collapsible section. The first start with an empty shared
 * list runs a fetch task, and its success handler does the split. Clicking a section header
 * collapses both sections and expands the clicked one to fill the leftover height. Tapping a movie
 * opens its detail screen, tagged as coming from the recommendation source.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import avatar.movie.R;
import avatar.movie.activity.adapter.MTimeListAdapter;
import avatar.movie.asynctask.GetMTimeListTask;
import avatar.movie.asynctask.HandlerMessageTask;
import avatar.movie.model.MTimeActivity;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.CollapseLayout;
import avatar.movie.view.MyToast;

import java.util.ArrayList;
import java.util.List;

public class FrontMTimeTabMovies extends FrontBaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Global list from GlobalValue; the two lists below are filtered views of it and need to be
	 * rebuilt by initContent whenever it changes.
	 */
	private List<MTimeActivity> mMovies;
	private List<MTimeActivity> showingMovies = new ArrayList<MTimeActivity>();
	private List<MTimeActivity> comingMovies = new ArrayList<MTimeActivity>();

	private CollapseLayout clShowing, clComing;
	private ListView listviewShowing, listviewComing;
	private BaseAdapter adapterShowing, adapterComing;

	private HandlerMessageTask getTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMovies = GlobalValue.getMMovies();
		clShowing.collapse();
		clComing.collapse();
		// Both sections start collapsed, then a first-child click is performed on the showing
		// section.
		clShowing.performFirstChildClick();

		// Data already loaded by an earlier instance is split straight away without fetching
		// again.
		if (mMovies.size() > 0)
			initContent();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mMovies.size() == 0)
			refreshMovies();
	}

	@Override
	protected void initElement() {
		super.initElement();
		clShowing = (CollapseLayout) findViewById(R.id.cl_showing);
		clComing = (CollapseLayout) findViewById(R.id.cl_coming);

		View.OnClickListener collapseListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCollapseExpand(v);
			}
		};

		clShowing.setOnCollapseExpandListenner(collapseListener);
		clComing.setOnCollapseExpandListenner(collapseListener);

		listviewShowing = (ListView) findViewById(R.id.listview_showing);
		listviewComing = (ListView) findViewById(R.id.listview_coming);

		listviewShowing.setOnItemClickListener(this);
		listviewComing.setOnItemClickListener(this);

		listviewShowing.setFocusable(false);
		listviewComing.setFocusable(false);

		adapterShowing = new MTimeListAdapter(this, showingMovies);
		adapterComing = new MTimeListAdapter(this, comingMovies);

		listviewShowing.setAdapter(adapterShowing);
		listviewComing.setAdapter(adapterComing);
	}

	private void refreshMovies() {
		if (!isCurCityAvailable()) {
			MyToast.makeText(this, R.string.currently_not_available).show();
		} else {
			// All three lists are emptied before the fetch, so initContent later adds to empty
			// lists rather than to old entries.
			mMovies.clear();
			comingMovies.clear();
			showingMovies.clear();
			notifyMovieAdapter();

			getTask = new GetMTimeListTask(this, true);
			getTask.setOnExecuteSuccessHandler(new MethodHandler<Object>() {
				@Override
				public void process(Object para) {
					initContent();
				}
			});

			getTask.execute();
		}
	}

	private void initContent() {
		// Movies with a null type are skipped; PopularMovie goes into the showing list along with
		// ShowingMovie.
		for (MTimeActivity mt : mMovies)
			if (mt.getMovieType() != null)
				switch (mt.getMovieType()) {
				case ComingMovie:
					comingMovies.add(mt);
					break;
				case ShowingMovie:
				case PopularMovie:
					showingMovies.add(mt);
				}

		notifyMovieAdapter();
	}

	private void notifyMovieAdapter() {
		// The adapters exist only after initElement, so notifying before then is skipped.
		if (adapterShowing != null) {
			adapterShowing.notifyDataSetChanged();
			adapterComing.notifyDataSetChanged();
		}
	}

	private void onCollapseExpand(View v) {
		LinearLayout.LayoutParams lpShowing = (LinearLayout.LayoutParams) clShowing
				.getLayoutParams();
		LinearLayout.LayoutParams lpComing = (LinearLayout.LayoutParams) clComing
				.getLayoutParams();
		// Both sections first go back to wrap-content with no weight, so at most one section ends
		// up stretched.
		lpComing.weight = 0f;
		lpShowing.weight = 0f;

		lpComing.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		lpShowing.height = LinearLayout.LayoutParams.WRAP_CONTENT;

		CollapseLayout cl = (CollapseLayout) v.getParent();
		// The clicked section's state is read before the collapses below change it, and that
		// earlier state decides whether it expands again.
		boolean isShowing = cl.isShowing();

		clShowing.collapse();
		clComing.collapse();

		if (isShowing) {
			cl.expand();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cl
					.getLayoutParams();
			// Weight 1 with fill-parent height lets the expanded section take all the height the
			// other, wrapped section leaves free.
			lp.weight = 1f;
			lp.height = LinearLayout.LayoutParams.FILL_PARENT;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stays 0 if the click came from neither list.
		int movieId = 0;
		if (parent == listviewShowing)
			movieId = showingMovies.get(position).getMovieId();
		else if (parent == listviewComing)
			movieId = comingMovies.get(position).getMovieId();

		Intent intent = new Intent(this, SlideMTimeActivity.class);
		intent.putExtra("extra_id", movieId);

		intent.putExtra("extra_source", SlideBaseMActivity.SOURCE_RECOMMEND);
		startActivity(intent);
	}

	@Override
	protected int getLayout() {
		return R.layout.front_mtime_tab_movies;
	}

	@Override
	protected MAType getMAType() {
		return MAType.MTime;
	}
}
