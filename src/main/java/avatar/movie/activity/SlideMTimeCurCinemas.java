/*
 * Lists the cinemas showing one movie, which is found in the global cache by the id in the
 * launching intent. A spinner toggles between two views: a flat list ordered by distance and an
 * expandable list driven by AreaCinemas. onCreate starts SortCinemasTask, which fills areaCinemas
 * and sorts the cinema list in the background; only its success handler attaches both adapters and
 * sets the title, so the lists stay empty until then. A tap in either list opens the schedule
 * screen for the chosen cinema and this movie.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import avatar.movie.R;
import avatar.movie.activity.adapter.CinemaAdapter;
import avatar.movie.activity.adapter.CinemasExpandAdapter;
import avatar.movie.asynctask.BackableHandlerTask;
import avatar.movie.math.MyMath;
import avatar.movie.model.AreaCinemas;
import avatar.movie.model.MTimeActivity;
import avatar.movie.model.MTimeCinema;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SlideMTimeCurCinemas extends BaseActivity implements AdapterView.OnItemClickListener
		    , ExpandableListView.OnChildClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Intent extra with the movie id; the default 0 is looked up like any other id, and a null
	 * result closes the screen.
	 */
	public static final String EXTRA_MOVIE_ID = "extra_movie_id";

	/**
	 * Built in the background task from the same cinema list, and read by onChildClick through
	 * group and child positions.
	 */
	private AreaCinemas areaCinemas;
	/**
	 * The movie's cinema list, sorted in place by distance before either adapter is built, so flat
	 * list positions index it directly.
	 */
	private List<MTimeCinema> cinemas;
	private BaseAdapter cAdapter;
	private CinemasExpandAdapter cExpandAdapter;
	private MTimeActivity mMovie;
	private Spinner spSort;
	private ListView listview;
	private ExpandableListView exListview;

	/**
	 * Spinner entries; index 0 selects the flat list and index 1 the expandable list in
	 * onItemSelected, so their order must match those branches.
	 */
	private static final String[] sortStrs = {"距离排序模式", "区域选择模式"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int movieId = getIntent().getIntExtra(EXTRA_MOVIE_ID, 0);
		mMovie = (MTimeActivity) GlobalValue.getMActivityById(MAType.MTime,
				movieId);
		
		if (mMovie == null) {
			finish();
		} else {
			cinemas = mMovie.getCinemaList();
			// The adapters are created only inside the success handler, after sorting, so the flat
			// adapter receives the list already in distance order.
			SortCinemasTask sortCinemasTask = new SortCinemasTask(this);
			sortCinemasTask.setOnExecuteSuccessHandler(new MethodHandler<Void>() {
						@Override
						public void process(Void para) {
							cAdapter = new CinemaAdapter(SlideMTimeCurCinemas.this, cinemas);
							listview.setAdapter(cAdapter);
							cExpandAdapter = new CinemasExpandAdapter(SlideMTimeCurCinemas.this, areaCinemas);
							exListview.setAdapter(cExpandAdapter);
							initContent();
						}
					});
			sortCinemasTask.execute();
		}
	}

	@Override
	protected void initElement() {
		super.initElement();

		spSort = (Spinner) findViewById(R.id.sp_sort);
		listview = (ListView) findViewById(R.id.listview);
		exListview = (ExpandableListView) findViewById(R.id.ex_listview);

		listview.setOnItemClickListener(this);
		exListview.setOnChildClickListener(this);
		spSort.setOnItemSelectedListener(this);
		
        ArrayAdapter<String> ada1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sortStrs);
        spSort.setAdapter(ada1);
        ada1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	protected int getLayout() {
		return R.layout.slide_mtime_cur_cinemas;
	}

	private void initContent() {
		tvTitle.setText(mMovie.getMovieName());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// position indexes the sorted cinemas list because the adapter was built from that same
		// list after sorting.
		if(parent == listview) {
			Intent intent = new Intent(this, SlideMTimeSchedule.class);
			intent.putExtra(SlideMTimeSchedule.EXTRA_CINEMA_ID, cinemas.get(position).getCinemaId());
			intent.putExtra(SlideMTimeSchedule.EXTRA_MOVIE_ID, mMovie.getMovieId());
			intent.putExtra(SlideMTimeSchedule.EXTRA_SOURCE, SlideMTimeSchedule.SOURCE_CINEMA);
			startActivity(intent);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if(parent == exListview) {
			Intent intent = new Intent(this, SlideMTimeSchedule.class);
			intent.putExtra(SlideMTimeSchedule.EXTRA_CINEMA_ID, areaCinemas.getChildren(groupPosition, childPosition).getCinemaId());
			intent.putExtra(SlideMTimeSchedule.EXTRA_MOVIE_ID, mMovie.getMovieId());
			intent.putExtra(SlideMTimeSchedule.EXTRA_SOURCE, SlideMTimeSchedule.SOURCE_CINEMA);
			startActivity(intent);
		}
		
		// Returns true for every child click, reporting it as handled even when the parent is not
		// exListview.
		return true;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent == spSort) {
			// Any position other than 0 or 1 leaves both lists' visibility unchanged.
			if(position == 0) {
				listview.setVisibility(View.VISIBLE);
				exListview.setVisibility(View.GONE);
			} else if(position == 1) {
				listview.setVisibility(View.GONE);
				exListview.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	/**
	 * Inner task, so it reads and writes the activity's cinemas and areaCinemas fields directly.
	 */
	class SortCinemasTask extends BackableHandlerTask<Void, Void, Void> {
		public SortCinemasTask(BaseActivity context) {
			super(context);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// areaCinemas receives the list before sorting. The comparator then orders cinemas by
			// MyMath.dcmp of their distance difference, and since Collections.sort is stable,
			// cinemas it ranks equal keep their earlier order.
			areaCinemas = new AreaCinemas();
			areaCinemas.setCinemas(cinemas);
			Collections.sort(cinemas, new Comparator<MTimeCinema>() { 
				@Override
				public int compare(MTimeCinema object1, MTimeCinema object2) {
					return MyMath.dcmp(object1.getDistance() - object2.getDistance());
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null handler is skipped; when set, it runs before the base class's onPostExecute.
			if (successHandler != null) {
				successHandler.process(result);
			}
			super.onPostExecute(result);
		}
	}
}
