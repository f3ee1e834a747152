/*
 * Checks lower-level rules with the server from server() running. It covers decoding of the
 * nearby-status reply and of bad input, date parsing and the day helpers, how HandlerMessageTask
 * results reach their handlers and toasts, and when the log buffer keeps or drops entries around a
 * request. Each test calls Phone.boot() first so that app state exists.
 */
package avatar.movie;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import avatar.movie.activity.BaseActivity;
import avatar.movie.asynctask.GetTopicsTask;
import avatar.movie.asynctask.HandlerMessageTask;
import avatar.movie.asynctask.QueryStatusTask;
import avatar.movie.log.LogManager;
import avatar.movie.model.Status;
import avatar.movie.model.StatusWithProfile;
import avatar.movie.model.json.JSONParser;
import avatar.movie.model.json.JStatus;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.NetUtil;
import avatar.movie.net.ServerApi;
import avatar.movie.util.DateUtil;
import avatar.movie.util.GlobalValue;
import avatar.phone.Phone;
import avatar.server.Server;

/** The rules the jobs rest on: reply decoding, dates, task result routing, the log upload buffer. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@BeforeClass
	public static void server() {
		Server.start();
	}

	@Test
	public void compressedReplyDecodesAndBadInputGivesNull() throws Exception {
		Phone.boot();
		// Fetches the nearby statuses over the network and parses them under the StatusNearby
		// rules. The test then looks for one known description among the results.
		List<StatusWithProfile> near = JSONParser.parseWithCodeMessage(ServerApi.StatusNearby, HttpsManager.statusesNearby(null, null));
		List<String> descs = new ArrayList<String>();
		for (StatusWithProfile s : near)
			descs.add(s.getDesc());
		assertTrue(descs.toString(), descs.contains("王府井今天人好多，找了家面馆吃炸酱面。"));
		// A reply with only a code, text that cannot be decoded, and null must all give null
		// instead of throwing.
		assertNull(NetUtil.decodePostApi("{\"code\":0}"));
		assertNull(NetUtil.decodePostApi("%%%"));
		assertNull(NetUtil.decodePostApi(null));
	}

	@Test
	public void datesParsedByLengthAndDayRules() throws Exception {
		// The same instant is written in four lengths: with a one-digit fraction, with three
		// digits, with seconds only, and with minutes only.
		String reply = "{\"code\":0,\"statuses\":[{\"feed\":{\"ctime\":\"2011-02-01 08:05:09.0\",\"lasttime\":\"2011-02-01 08:05:09.123\"}},"
				+ "{\"feed\":{\"ctime\":\"2011-02-01 08:05:09\",\"lasttime\":\"2011-02-01 08:05\"}}]}";
		List<JStatus> feeds = JSONParser.parseWithCodeMessage(ServerApi.StatusUserTimeline, reply);
		assertEquals("2011-02-01 08:05:09", new Status(feeds.get(0)).getCreateTimeStr());
		assertEquals("2011-02-01 08:05:09.123", DateUtil.yyyyMMddHHmmssSSS.format(feeds.get(0).lasttime));
		// A ctime with a .0 fraction and one without a fraction must yield equal Dates.
		assertEquals(feeds.get(0).ctime, feeds.get(1).ctime);
		// The minutes-only lasttime is not accepted and leaves the field null.
		assertNull(feeds.get(1).lasttime);

		Calendar c = Calendar.getInstance();
		// Midnight at the start of today, the earliest instant that still counts as today.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		assertTrue(DateUtil.isDayToday(c.getTime()));
		assertFalse(DateUtil.isDayTomorrow(c.getTime()));
		// One millisecond earlier is 23:59:59.999 yesterday.
		c.add(Calendar.MILLISECOND, -1);
		assertFalse(DateUtil.isDayToday(c.getTime()));
		// Two days on from that instant is tomorrow at 23:59:59.999.
		c.add(Calendar.DAY_OF_MONTH, 2);
		assertTrue(DateUtil.isDayTomorrow(c.getTime()));
		assertFalse(DateUtil.isDayToday(c.getTime()));
		// null matches neither today nor tomorrow.
		assertFalse(DateUtil.isDayToday(null) || DateUtil.isDayTomorrow(null));
	}

	@Test
	public void taskResultsRouteToHandlersAndToasts() throws Exception {
		BaseActivity tab = (BaseActivity) Phone.boot();
		// Clearing the cached themes makes the topics task fetch instead of reusing them. Each
		// expected list pairs the handler that fired with the value it got; for example, [ok, 2]
		// means the success handler received 2.
		GlobalValue.getMThemes().clear();
		assertEquals(asList("ok", 2), run(new GetTopicsTask(tab), false));
		assertEquals(asList("ok", 1), run(new QueryStatusTask(tab, "s1"), false));
		// The same task type run a second time must now reach the failure handler with 15.
		assertEquals(asList("fail", 15), run(new GetTopicsTask(tab), false));

		HandlerMessageTask gone = new QueryStatusTask(tab, "s0");
		// A preset code and message make the task fail with that code, and the message appears as
		// a toast.
		gone.setCodeMsg(12, "该评论已被删除");
		assertEquals(asList("fail", 12), run(gone, false));
		assertEquals("该评论已被删除", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

		// Reset so that the previous toast cannot satisfy the check below.
		ShadowToast.reset();
		HandlerMessageTask cut = new QueryStatusTask(tab, "s0");
		cut.setCodeMsg(12, "x");
		// Interrupted straight after execute, the task calls neither handler and shows no toast.
		assertEquals(asList(), run(cut, true));
		assertNull(ShadowToast.getLatestToast());
	}

	/**
	 * Runs t, records which handler fired and with what value, and waits up to 20 s for FINISHED.
	 * With interrupt set, the task is interrupted right after it starts.
	 */
	private static List<Object> run(final HandlerMessageTask t, boolean interrupt) throws Exception {
		final List<Object> got = new ArrayList<Object>();
		t.setOnExecuteSuccessHandler(p -> got.addAll(asList("ok", p)));
		t.setOnExecuteFailHander(p -> got.addAll(asList("fail", p)));
		t.execute();
		if (interrupt)
			t.interrupt();
		assertTrue(Phone.runUntil(() -> t.getStatus() == AsyncTask.Status.FINISHED, 20000));
		return got;
	}

	@Test
	public void logEntriesGoUpOnceAndReturnAfterFailure() throws Exception {
		Phone.boot();
		// Queues one log line before a request that must succeed.
		LogManager.log(1, "RulesTest", "up");
		assertTrue(HttpsManager.queryMovies(0) != null);
		// After the successful request the buffer no longer holds the queued line but does hold a
		// timecost entry.
		String after = LogManager.getLog();
		LogManager.logSuccessMethod();
		assertTrue(after, after != null && after.contains("timecost") && !after.contains("RulesTest"));

		LogManager.log(1, "RulesTest", "again");
		// With the server stopped, the request returns null. The finally block restarts the server
		// so that later tests still have one.
		Server.stop();
		try {
			assertNull(HttpsManager.queryMovies(0));
		} finally {
			Server.start();
		}
		after = LogManager.getLog();
		LogManager.logSuccessMethod();
		// After the failed request the queued line is still in the buffer.
		assertTrue(after, after != null && after.contains("again"));
	}
}
