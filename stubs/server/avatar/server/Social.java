/* Backend stand-in (test code, not the app): the social side of the stand-in server. Users are found or created
 * by device (IMEI_IMSI); what a call stores (statuses, comments, follows, messages, uploads, SNS accounts) is kept
 * in memory and answered from there. data/users.json seeds a few other users. */
package avatar.server;

import static avatar.server.Json.d;
import static avatar.server.Json.l;
import static avatar.server.Json.n;
import static avatar.server.Json.o;
import static avatar.server.Json.s;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * All state sits in static collections that reset() rebuilds and reseeds, and each entry point is
 * synchronized on the class, so the server's pool threads share one store; statuses, comments,
 * messages and uploads take their ids from the one counter seq, while new users are numbered from
 * 2001.
 */
final class Social {
	static final class User {
		int id, fansSeen;
		String device;
		Map<String, Object> profile = new LinkedHashMap<>();
		double lat, lng;
		long seen;
		Map<String, Map<String, Object>> sns = new LinkedHashMap<>();
		Set<Integer> follows = new LinkedHashSet<>();
	}

	static final class Post {
		String id, atype = "", title = "", desc = "", url = "", sns = "";
		int uid, aid = -1, status = -1;
		long ctime, lasttime;
		double lat, lng;
		boolean hidden;
	}

	/** A comment; key is a status id, or "source:id" for an activity comment. */
	static final class Cmt {
		String id, key, text, subId;
		int uid, subUid;
		long ctime;
	}

	static final class Note {
		Cmt comment;
		int to;
		boolean read;
	}

	static final class Msg {
		int id, from, to;
		long time;
		String text, cmd = "";
		boolean read, delFrom, delTo;
	}

	private static Map<Integer, User> users;
	private static Map<String, Integer> devices;
	private static List<Post> posts;
	private static List<Cmt> comments;
	private static List<Note> notes;
	private static List<Msg> msgs;
	private static Map<String, int[]> counters;
	private static Map<String, byte[]> files;
	private static List<String> shortUrls;
	private static int seq, userSeq;

	static long now() {
		return System.currentTimeMillis() / 1000 * 1000;
	}

	static synchronized void reset() {
		users = new LinkedHashMap<>();
		devices = new HashMap<>();
		posts = new ArrayList<>();
		comments = new ArrayList<>();
		notes = new ArrayList<>();
		msgs = new ArrayList<>();
		counters = new HashMap<>();
		files = new HashMap<>();
		shortUrls = new ArrayList<>();
		seq = 0;
		userSeq = 2000;
		for (Object x : l(Json.o("v", Json.parse(Server.data("users.json"))), "v")) {
			User u = new User();
			u.id = n(x, "user_id");
			u.device = "seed:" + u.id;
			for (String k : new String[] { "display_name", "sex", "age", "xingzuo", "status", "city" })
				u.profile.put(k, s(x, k));
			u.profile.put("image_url", Server.BASE + "/img/head/" + u.id + ".jpg");
			u.lat = d(x, "lat");
			u.lng = d(x, "lng");
			u.seen = now() - n(x, "hours") * 3600000L;
			l(x, "follows").forEach(f -> u.follows.add(((Long) f).intValue()));
			users.put(u.id, u);
			for (Object st : l(x, "statuses")) {
				Post p = new Post();
				p.id = "s" + ++seq;
				p.uid = u.id;
				p.atype = s(st, "atype");
				p.aid = n(st, "aid");
				p.status = n(st, "status");
				p.title = s(st, "title");
				p.desc = s(st, "desc");
				p.url = s(st, "image").isEmpty() ? "" : Server.BASE + "/img/status/" + s(st, "image") + ".jpg";
				p.ctime = p.lasttime = now() - n(st, "hours") * 3600000L;
				p.lat = u.lat;
				p.lng = u.lng;
				posts.add(p);
				count(p);
			}
		}
		users.values().forEach(u -> u.fansSeen = fans(u).size());
	}

	/** The device's current user, created on first contact. */
	private static User me(Server.Req r) {
		String dev = r.device();
		Integer id = devices.get(dev);
		if (id == null) {
			User u = new User();
			u.id = ++userSeq;
			u.device = dev;
			u.profile.put("display_name", String.valueOf(u.id));
			users.put(u.id, u);
			devices.put(dev, id = u.id);
		}
		User u = users.get(id);
		u.seen = now();
		return u;
	}

	private static User user(int id) {
		User u = users.get(id);
		if (u == null)
			throw Browse.fail("用户不存在");
		return u;
	}

	static synchronized void locate(Server.Req r, double lat, double lng, String city) {
		User u = me(r);
		u.lat = lat;
		u.lng = lng;
		u.profile.put("city", city);
	}

	private static int[] counter(String source, int id) {
		return counters.computeIfAbsent(source + ":" + Math.abs(id), k -> new int[3]);
	}

	private static void count(Post p) {
		if (!p.atype.isEmpty() && (p.status == 1 || p.status == 2))
			counter(p.atype, p.aid)[p.status - 1]++;
	}

	/** todo, done, comment and view counts of an activity. */
	static synchronized int[] counts(String source, int id) {
		int[] c = counter(source, id);
		String key = source + ":" + id;
		return new int[] { c[0], c[1], (int) comments.stream().filter(x -> x.key.equals(key)).count(), c[2] };
	}

	static synchronized void viewed(String source, int id) {
		counter(source, id)[2]++;
	}

	private static Map<String, Object> basic(User u) {
		return o("user_id", u.id, "display_name", u.profile.get("display_name"));
	}

	private static Map<String, Object> base(User u) {
		Map<String, Object> res = basic(u);
		res.put("sex", u.profile.getOrDefault("sex", ""));
		res.put("image_url", u.profile.getOrDefault("image_url", ""));
		return res;
	}

	private static Map<String, Object> profile(User u, User viewer) {
		Map<String, Object> res = base(u);
		for (String k : new String[] { "age", "xingzuo", "city", "status" })
			res.put(k, u.profile.getOrDefault(k, ""));
		if (u.lng > 0)
			res.putAll(o("longitude", u.lng, "latitude", u.lat));
		long secs = (now() - u.seen) / 1000;
		boolean viewerFollows = viewer.follows.contains(u.id), followsViewer = u.follows.contains(viewer.id);
		int fans = fans(u).size();
		res.putAll(o("interval", secs / 3600 + ":" + secs / 60 % 60 + ":" + secs % 60, "relationship", u == viewer ? -1 : viewerFollows && followsViewer ? 2 : viewerFollows ? 0 : followsViewer ? 1 : -1,
				"feed_count", posts.stream().filter(p -> p.uid == u.id && !p.hidden).count(), "followed_count", fans, "follow_count",
				u.follows.size(), "comment_count", notes.stream().filter(x -> x.to == u.id && x.read).count(), "followed_new_count",
				Math.max(0, fans - u.fansSeen), "sns_binding", snsBinding(u)));
		return res;
	}

	private static Map<String, Object> snsBinding(User u) {
		Map<String, Object> res = o();
		u.sns.forEach((t, a) -> res.putAll(o(t + "_img_url", a.get("small_url"), t + "_name", a.get("name"))));
		return res;
	}

	private static List<User> fans(User u) {
		return users.values().stream().filter(x -> x.follows.contains(u.id)).collect(Collectors.toList());
	}

	private static Map<String, Object> feed(Post p) {
		String key = p.id;
		return o("_id", p.id, "atype", p.atype, "ctime", Server.time(p.ctime), "lasttime", Server.time(p.lasttime), "title", p.title, "url", p.url,
				"thumbnail_pic", p.url, "desc", p.desc, "loc", p.lng > 0 ? o("lng", p.lng, "lat", p.lat) : null, "comment_count",
				comments.stream().filter(c -> c.key.equals(key)).count(), "aid", p.aid);
	}

	private static Map<String, Object> comment(Cmt c) {
		return o("_id", c.id, "profile", base(user(c.uid)), "ctime", Server.time(c.ctime), "comment", c.text, "sub_id", c.subId, "sub_profile",
				users.containsKey(c.subUid) ? basic(users.get(c.subUid)) : null);
	}

	private static Post post(String id) {
		for (Post p : posts)
			if (p.id.equals(id) && !p.hidden)
				return p;
		throw Browse.fail("该动态已被删除");
	}

	private static Long parseTime(String t) {
		try {
			return t.length() < 19 ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t.substring(0, 19)).getTime();
		} catch (ParseException e) {
			return null;
		}
	}

	/** Statuses between since_time and max_time, newest first, at most count. */
	private static List<Object> timeline(Server.Req r, Predicate<Post> who, boolean byCtime, boolean withProfile) {
		Long since = parseTime(r.s("since_time")), max = parseTime(r.s("max_time"));
		int count = r.n("count") > 0 ? r.n("count") : 20;
		return posts.stream().filter(p -> !p.hidden && who.test(p)).filter(p -> {
			long t = byCtime ? p.ctime : p.lasttime;
			return (since == null || t > since) && (max == null || t < max);
		}).sorted(Comparator.comparingLong((Post p) -> byCtime ? p.ctime : p.lasttime).reversed()).limit(count)
				.map(p -> o("feed", feed(p), "profile", withProfile ? base(user(p.uid)) : null)).collect(Collectors.toList());
	}

	private static <T> List<T> page(Server.Req r, List<T> all) {
		int count = r.n("pagecount") > 0 ? r.n("pagecount") : 10, from = Math.max(r.n("page") - 1, 0) * count;
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + count, all.size())));
	}

	private static List<Integer> ints(Server.Req r, String k) {
		return l(r.param, k).stream().map(x -> Integer.valueOf(x.toString())).collect(Collectors.toList());
	}

	static synchronized Object api(Server.Req r) {
		User me = me(r);
		switch (r.s("api")) {
		case "snsapi.GetProfile":
			return Browse.ok("profile", profile(r.n("user_id") == 0 ? me : user(r.n("user_id")), me));
		case "avatar.api.CreateMessage":
			List<Object> ids = new ArrayList<>();
			for (int to : ints(r, "receiver")) {
				Msg m = new Msg();
				m.id = ++seq;
				m.from = me.id;
				m.to = user(to).id;
				m.time = now();
				m.text = r.s("message");
				msgs.add(m);
				ids.add(m.id);
			}
			return Browse.ok("ids", ids);
		case "avatar.api.ChangeFlag":
			List<Integer> del = ints(r, "delete_ids"), read = ints(r, "readed_ids");
			for (Msg m : msgs) {
				m.delFrom |= m.from == me.id && del.contains(m.id);
				m.delTo |= m.to == me.id && del.contains(m.id);
				m.read |= m.to == me.id && read.contains(m.id);
			}
			return o("code", 0);
		case "avatar.api.RetrieveMessage":
			return Browse.ok("messages", page(r, msgs.stream().filter(m -> (m.from == me.id && !m.delFrom || m.to == me.id && !m.delTo)
					&& (r.n("flag") == 1 || m.id > r.n("id"))).map(m -> {
						User other = user(m.from == me.id ? m.to : m.from);
						return o("id", m.id, "direct", m.from == me.id ? 1 : 0, "opposite_id", other.id, "opposite_image_url",
								other.profile.getOrDefault("image_url", ""), "opposite_name", other.profile.get("display_name"), "opposite_sex",
								other.profile.getOrDefault("sex", ""), "time", Server.time(m.time), "message", m.text, "flag",
								m.from == me.id || m.read ? 1 : 0, "command", m.cmd);
					}).collect(Collectors.toList())));
		case "avatar.api.HasMessage":
			return o("code", 0, "count", msgs.stream().filter(m -> m.to == me.id && !m.delTo && m.id > r.n("id")).count(), "new_comment_count",
					notes.stream().filter(x -> x.to == me.id && !x.read).count());
		case "avatar.api.AddComment":
		case "snsapi.Statuses_comment":
			Cmt c = new Cmt();
			c.id = String.valueOf(++seq);
			c.uid = me.id;
			c.ctime = now();
			c.text = r.s("comment");
			if (r.s("api").equals("avatar.api.AddComment")) {
				c.key = r.s("type") + ":" + r.n("id");
				c.subId = r.s("sub_id").isEmpty() ? null : r.s("sub_id");
				c.subUid = r.n("sub_owner_id");
				comments.add(c);
				return Browse.ok("id", Integer.valueOf(c.id));
			}
			Post p = post(r.s("id"));
			c.key = p.id;
			for (Cmt x : comments)
				if (x.id.equals(r.s("cid"))) {
					c.subId = x.id;
					c.subUid = x.uid;
				}
			comments.add(c);
			p.lasttime = c.ctime;
			for (int to : new LinkedHashSet<>(Arrays.asList(p.uid, c.subUid)))
				if (to != me.id && users.containsKey(to)) {
					Note nt = new Note();
					nt.comment = c;
					nt.to = to;
					notes.add(nt);
					// the notice also comes as a message that opens the status
					Msg m = new Msg();
					m.id = ++seq;
					m.from = me.id;
					m.to = to;
					m.time = c.ctime;
					m.text = c.text;
					m.cmd = Json.write(o("feed_id", p.id, "message", c.text));
					m.delFrom = true;
					msgs.add(m);
				}
			return Browse.ok("comment_id", c.id);
		case "avatar.api.DeleteComment":
			List<Integer> gone = ints(r, "delete_ids");
			if (!comments.removeIf(x -> x.uid == me.id && x.key.contains(":") && gone.contains(Integer.valueOf(x.id))))
				throw Browse.fail("评论不存在");
			return o("code", 0);
		case "avatar.api.GetComment":
			String key = r.s("type") + ":" + r.n("id");
			return Browse.ok("comments", page(r, newest(comments.stream().filter(x -> x.key.equals(key)))));
		case "avatar.api.SwitchUser":
			List<User> mine = users.values().stream().filter(u -> u != me && tied(u.device, r.device())).collect(Collectors.toList());
			if (r.n("type") == 0)
				return Browse.ok("users", mine.stream().map(Social::base).collect(Collectors.toList()));
			if (mine.stream().noneMatch(u -> u.id == r.n("switch_user")))
				throw Browse.fail("不能切换到该用户");
			devices.put(r.device(), r.n("switch_user"));
			return o("code", 0);
		case "snsapi.Statuses_friends_timeline":
			return Browse.ok("statuses", timeline(r, x -> x.uid == me.id || me.follows.contains(x.uid), false, true));
		case "snsapi.Statuses_nearby_lasttime":
			double lat = r.d("latitude") > 0 ? r.d("latitude") : me.lat, lng = r.d("longitude") > 0 ? r.d("longitude") : me.lng;
			double within = r.d("distance") > 0 ? r.d("distance") : 50000;
			return Browse.ok("statuses", timeline(r, x -> lng <= 0 || x.lng > 0 && Server.dist(lat, lng, x.lat, x.lng) <= within, false, true));
		case "snsapi.Statuses_user_timeline":
			int uid = r.n("user_id") == 0 ? me.id : user(r.n("user_id")).id;
			return Browse.ok("statuses", timeline(r, x -> x.uid == uid, true, false));
		case "snsapi.QueryStatus":
			Post q = post(r.s("id"));
			Map<String, Object> st = feed(q);
			st.put("profile", base(user(q.uid)));
			return Browse.ok("status", st);
		case "snsapi.Statuses_destroy":
			Post d = post(r.s("id"));
			if (d.uid != me.id)
				throw Browse.fail("只能删除自己的动态");
			posts.remove(d);
			comments.removeIf(x -> x.key.equals(d.id));
			notes.removeIf(x -> x.comment.key.equals(d.id));
			return o("code", 0);
		case "snsapi.GetFollowList":
		case "snsapi.GetFollowedList":
			User who = r.n("user_id") == 0 ? me : user(r.n("user_id"));
			boolean fansOf = r.s("api").endsWith("GetFollowedList");
			List<User> list = fansOf ? fans(who) : who.follows.stream().map(Social::user).collect(Collectors.toList());
			if (fansOf && who == me)
				me.fansSeen = list.size();
			return Browse.ok("data", page(r, list).stream().map(u -> o("profile", profile(u, me), "feed", posts.stream()
					.filter(x -> x.uid == u.id && !x.hidden).max(Comparator.comparingLong(x -> x.ctime)).map(Social::feed).orElse(null)))
					.collect(Collectors.toList()));
		case "snsapi.Friendships_create":
		case "snsapi.Friendships_destroy":
			User target = user(r.n("user_id"));
			if (target == me)
				throw Browse.fail("不能关注自己");
			if (r.s("api").endsWith("create"))
				me.follows.add(target.id);
			else
				me.follows.remove(target.id);
			return o("code", 0);
		case "snsapi.Statuses_comments":
			String pid = post(r.s("id")).id;
			return Browse.ok("comments", page(r, newest(comments.stream().filter(x -> x.key.equals(pid)))));
		case "snsapi.Statuses_comment_destroy":
			for (Cmt x : comments)
				if (x.id.equals(r.s("id")) && !x.key.contains(":")
						&& (x.uid == me.id || posts.stream().anyMatch(y -> y.id.equals(x.key) && y.uid == me.id))) {
					comments.remove(x);
					notes.removeIf(nt -> nt.comment == x);
					return o("code", 0);
				}
			throw Browse.fail("评论不存在");
		case "snsapi.GetMyComments":
			List<Note> mineNotes = page(r, notes.stream().filter(x -> x.to == me.id).sorted(Comparator.comparingLong((Note x) -> x.comment.ctime).reversed())
					.collect(Collectors.toList()));
			List<Object> res = new ArrayList<>();
			for (Note x : mineNotes) {
				Map<String, Object> m = comment(x.comment);
				// the text commented on: the replied comment, else the status
				String orig = comments.stream().filter(y -> y.id.equals(x.comment.subId)).map(y -> y.text).findFirst()
						.orElse(posts.stream().filter(y -> y.id.equals(x.comment.key)).map(y -> y.desc).findFirst().orElse(""));
				m.put("command", Json.write(o("feed_id", x.comment.key, "message", orig)));
				m.put("flag", x.read ? 1 : 0);
				x.read = true;
				res.add(m);
			}
			return Browse.ok("comments", res);
		case "sns.AddAccount":
			String type = r.s("type"), email = r.s("email");
			if (email.isEmpty() || r.s("password").isEmpty() || !Arrays.asList("sn", "kx", "rr").contains(type))
				throw Browse.fail("帐号或密码错误");
			String name = email.replaceFirst("@.*", "");
			Map<String, Object> acc = o("name", name, "small_url", Server.BASE + "/img/sns/" + type + "_" + name.hashCode() + ".png", "type", type);
			me.sns.put(type, acc);
			return Browse.ok("data", acc);
		case "sns.RemoveAccount":
			me.sns.remove(r.s("type"));
			return o("code", 0);
		}
		return null;
	}

	private static List<Object> newest(java.util.stream.Stream<Cmt> cs) {
		return cs.sorted(Comparator.comparingLong((Cmt x) -> x.ctime).thenComparing(x -> Integer.valueOf(x.id)).reversed()).map(Social::comment)
				.collect(Collectors.toList());
	}

	/** Accounts of the same device, or of one that shares its IMEI or its IMSI (a changed SIM or phone). */
	private static boolean tied(String a, String b) {
		String[] x = a.split("_", 2), y = b.split("_", 2);
		return a.equals(b) || x.length == 2 && y.length == 2 && (!x[0].equals("0") && x[0].equals(y[0]) || !x[1].equals("0") && x[1].equals(y[1]));
	}

	/** Publishes a status (kept hidden from timelines when share_flag is -1). */
	static synchronized Object share(Server.Req r) {
		User me = me(r);
		Post p = new Post();
		p.id = "s" + ++seq;
		p.uid = me.id;
		p.title = r.b64("title");
		p.desc = r.b64("desc");
		p.atype = r.s("type");
		p.aid = r.s("id").isEmpty() ? -1 : r.n("id");
		p.status = r.s("status").isEmpty() ? -1 : r.n("status");
		p.lat = r.d("longitude") > 0 ? r.d("latitude") : me.lat;
		p.lng = r.d("longitude") > 0 ? r.d("longitude") : me.lng;
		p.url = r.files.containsKey("file") ? store("status", r.files.get("file")) : r.s("url");
		p.ctime = p.lasttime = now();
		p.hidden = r.s("share_flag").equals("-1");
		p.sns = r.s("sns");
		posts.add(p);
		count(p);
		return o("code", 0);
	}

	/** The shares of this user (isowner 1) or of everyone, as JFeed items. */
	static synchronized Object getShare(Server.Req r) {
		User me = me(r);
		List<Post> mine = posts.stream().filter(p -> r.n("isowner") != 1 || p.uid == me.id)
				.sorted(Comparator.comparingLong((Post p) -> p.ctime).reversed()).collect(Collectors.toList());
		return Browse.ok("data", page(r, mine).stream().map(p -> o("ctime", Server.time(p.ctime), "desc", p.desc, "url", p.url, "title", p.title,
				"sns", p.sns, "atype", p.atype, "aid", p.aid, "user_id", p.uid, "status", p.status, "profile", snsBinding(user(p.uid))))
				.collect(Collectors.toList()));
	}

	static synchronized Object snsProfile(Server.Req r) {
		return Browse.ok("data", o("profile", snsBinding(me(r))));
	}

	/** Answers exactly "true" once stored. */
	static synchronized String setProfile(Server.Req r) {
		User me = me(r);
		for (String k : new String[] { "age", "display_name", "sex", "status", "xingzuo" })
			me.profile.put(k, r.b64(k));
		me.profile.put("image_url", r.files.containsKey("fpart") ? store("head", r.files.get("fpart")) : r.s("image_url"));
		return "true";
	}

	/** Stores the picture and answers its URL ("" when no picture came). */
	static synchronized String upload(Server.Req r, String kind) {
		me(r);
		return r.files.containsKey("fpart") ? store(kind, r.files.get("fpart")) : "";
	}

	private static String store(String kind, byte[] b) {
		String path = "/upload/" + kind + "_" + ++seq + ".jpg";
		files.put(path, b);
		return Server.BASE + path;
	}

	static synchronized byte[] file(String path) {
		return files.get(path);
	}

	/** A short link on avatar-server.example that redirects to the long one. */
	static synchronized String shortUrl(Server.Req r) {
		String to = r.s("url");
		if (to.isEmpty() && !r.s("id").isEmpty())
			to = "http://app.example/matrix/sns/activity.jsp?type=" + r.s("type") + "&id=" + r.s("id")
					+ (r.s("host_id").isEmpty() ? "" : "&host_id=" + r.s("host_id"));
		if (to.isEmpty())
			return "";
		if (!shortUrls.contains(to))
			shortUrls.add(to);
		return "http://avatar-server.example/s/" + Integer.toString(shortUrls.indexOf(to) + 1, 36);
	}

	static synchronized String longUrl(String code) {
		try {
			return shortUrls.get(Integer.parseInt(code, 36) - 1);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
