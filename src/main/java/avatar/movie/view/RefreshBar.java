/*
 * A tappable bar that runs a background task supplied by the caller and shows its progress while
 * the task runs. A click asks the OnGetTaskListenner for a task and switches the bar to the
 * loading state, which disables it, shows the progress bar and shows the loading text. It then
 * attaches success and fail callbacks and executes the task. Each callback first returns the bar
 * to the waiting state and then forwards the result to the handler the caller registered. The
 * current state lives in loadingState, so setWaitingText can store new text during loading without
 * overwriting the loading message.
 */
package avatar.movie.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.asynctask.BackableHandlerTask;
import avatar.movie.log.LogManager;
import avatar.movie.util.MethodHandler;

public class RefreshBar extends LinearLayout {
	/**
	 * Only these two values change what the bar shows; setLoadingState ignores any other value
	 * apart from storing it.
	 */
	public static final int STATE_WAITING = 0;
	public static final int STATE_LOADING = 1;

	private int loadingState = STATE_WAITING;

	private TextView tvRefresh;
	private MyProgressBar pb;
	private String waitingStr;

	private Resources res;
	private OnGetTaskListenner getTaskListenner;
	private MethodHandler<Object> successHandler;
	private MethodHandler<Object> failHandler;
	private BackableHandlerTask<Void, Void, Object> handlerTask;

	public RefreshBar(Context context) {
		super(context);
		((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.list_header_refresh, this);
		res = context.getResources();
		waitingStr = "点击刷新";
		this.initElement();
		// Runs after inflation and initElement because it touches pb and tvRefresh, which are null
		// until the layout is inflated and looked up.
		setLoadingState(STATE_WAITING);
	}

	private void initElement() {
		tvRefresh = (TextView) findViewById(R.id.tv_refresh);
		pb = (MyProgressBar) findViewById(R.id.pb_refresh);

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogManager.log(1, "Refresh", "");
				performMClick();
			}
		});
	}

	private void performMClick() {
		// With no listener set, a click does nothing and the bar stays in the waiting state.
		if (getTaskListenner != null) {
			// Switching to loading before fetching the task disables the bar, so further taps do
			// not start a second task while this one runs.
			setLoadingState(STATE_LOADING);
			// A new task object is fetched on every click and replaces the previous handlerTask
			// reference.
			handlerTask = getTaskListenner.getTask();
			handlerTask
					.setOnExecuteSuccessHandler(new MethodHandler<Object>() {
						@Override
						public void process(Object para) {
							// The bar is reset before forwarding, so the caller's handler already
							// sees an enabled bar showing the waiting text.
							setLoadingState(STATE_WAITING);
							if (successHandler != null) {
								successHandler.process(para);
							}
						}
					});
			handlerTask.setOnExecuteFailHander(new MethodHandler<Object>() {
				@Override
				public void process(Object para) {
					setLoadingState(STATE_WAITING);
					if (failHandler != null) {
						failHandler.process(para);
					}
				}
			});
			handlerTask.execute();
		}
	}

	/**
	 * Stores the state and updates enabled status, spinner visibility and label together, keeping
	 * the three consistent with loadingState.
	 */
	private void setLoadingState(int state) {
		loadingState = state;
		switch (loadingState) {
		case STATE_WAITING:
			this.setEnabled(true);
			pb.setVisibility(View.GONE);
			tvRefresh.setText(waitingStr);
			break;
		case STATE_LOADING:
			this.setEnabled(false);
			pb.setVisibility(View.VISIBLE);
			tvRefresh.setText(res.getString(R.string.data_loading));
			break;
		default:
			break;
		}
	}

	public void setWaitingText(String text) {
		waitingStr = text;
		// While loading, the text is only stored; it appears when the task's callback switches the
		// bar back to waiting.
		if (loadingState == STATE_WAITING) {
			tvRefresh.setText(text);
		}
	}

	public void setWaitingText(int rid) {
		setWaitingText(res.getString(rid));
	}

	public void setOnGetTaskListenner(OnGetTaskListenner getTaskListenner) {
		this.getTaskListenner = getTaskListenner;
	}

	public void setOnExecuteSuccessHandler(
			MethodHandler<Object> successHandler) {
		this.successHandler = successHandler;
	}

	public void setOnExcuteFailHander(MethodHandler<Object> failHandler) {
		this.failHandler = failHandler;
	}

	public interface OnGetTaskListenner {
		public BackableHandlerTask<Void, Void, Object> getTask();
	}

}
