/* Backend stand-in (test code, not the app): the listings of the stand-in server (cities, movies, cinemas,
 * tickets, city events, shops, group-buy deals and start-up resources), read from data/ and filtered per request. */
package avatar.server;

import static avatar.server.Json.d;
import static avatar.server.Json.l;
import static avatar.server.Json.n;
import static avatar.server.Json.o;
import static avatar.server.Json.s;
import static avatar.server.Server.BASE;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Browse {
	/**
	 * Static finals, filled once when the class initializes, so a change to a data file is only
	 * seen after a restart.
	 */
	static final List<Object> CITIES = list("cities.json"), MOVIES = list("movies.json"), CINEMAS = list("cinemas.json"),
			SHOPS = list("shops.json"), TICKETS = list("tickets.json"), EVENTS = list("events.json"), DEALS = list("deals.json");
	static final Map<String, Object> MISC = Json.m(Json.parse(Server.data("misc.json")));

	private static List<Object> list(String name) {
		return l(o("v", Json.parse(Server.data(name))), "v");
	}

	/**
	 * It returns rather than throws, so callers write "throw fail(...)" and the compiler sees that
	 * branch end.
	 */
	static RuntimeException fail(String message) {
		return new IllegalArgumentException(message);
	}

	/**
	 * An api value that no case names falls through to the null at the end, leaving the caller to
	 * decide what to answer.
	 */
	static Object api(Server.Req r) throws Exception {
		switch (r.s("api")) {
		case "avatar.api.QueryPosition":
			return position(r);
		case "avatar.api.QueryMovies_V015":
			Object city = city(r);
			// The id is cast to long because a cinema's "movies" list holds Long values, and
			// List.contains with an Integer would never match one; a movie passes when it has an
			// issue offset above 0, when no city was resolved, or when some cinema in the city
			// lists it.
			return ok("activities", MOVIES.stream().filter(m -> n(m, "issue") > 0 || city == null
					|| CINEMAS.stream().anyMatch(c -> in(c, city) && l(c, "movies").contains((long) n(m, "movie_id"))))
					.map(Browse::movie).collect(Collectors.toList()));
		case "avatar.api.QueryCinemas":
			Object c = city(r);
			return ok("cinemas", CINEMAS.stream().filter(x -> in(x, c)).map(Browse::cinema).collect(Collectors.toList()));
		case "avatar.api.QueryCinema":
			return ok("cinema_info", cinemaDetail(find(CINEMAS, "cinema_id", r.n("cinema_id"))));
		case "avatar.api.QueryActivity":
			// The view is recorded before detail runs, so it is counted even when detail then
			// throws for an unknown id.
			Social.viewed(r.s("source"), r.n("id"));
			return ok("activities", Arrays.asList(detail(r.s("source"), r.n("id"), city(r))));
		case "avatar.api.QueryTicket_simple":
			return ok("activities", page(r, tickets(r)));
		case "avatar.api.QueryCityActivity":
			return ok("activities", page(r, events(r)));
		case "avatar.api.QueryAreaShops_simple":
		case "avatar.api.QueryShops_simple":
		case "avatar.api.SearchShops_simple":
			return ok("shops", page(r, shops(r)));
		case "avatar.api.GuessShop":
			return ok("shops", guess(r));
		case "avatar.api.GetDistrictFromCity":
		case "avatar.api.GetAreaFromCity":
			return ok("areas", areas(r));
		case "avatar.api.RetrieveCityResource":
			List<Object> res = new ArrayList<>();
			for (Object x : CITIES) {
				res.add(n(x, "id"));
				// Each city adds two entries, its id and then a bitmask: 1 shops, 2 cinemas, 4
				// tickets, 8 deals, 16 events. A city with shops and tickets only gets 1|4 = 5.
				// Deals are matched by the city's "tuan" id, not by its name as the other lists
				// are.
				res.add((has(SHOPS, x) ? 1 : 0) | (has(CINEMAS, x) ? 2 : 0) | (has(TICKETS, x) ? 4 : 0)
						| (DEALS.stream().anyMatch(dl -> n(dl, "cityid") == n(x, "tuan")) ? 8 : 0) | (has(EVENTS, x) ? 16 : 0));
			}
			return ok("city_resource", res);
		case "avatar.api.GetAlliance":
			return ok("alliance", l(MISC, "alliances").stream().map(a -> o("display_name", s(a, "display_name"), "image_url",
					BASE + "/img/alliance/" + s(a, "image"), "url", s(a, "url"))).collect(Collectors.toList()));
		case "avatar.api.GetQuestionSet":
			String xml = Server.data("questions.xml");
			Matcher v = Pattern.compile("<questions version=\"([^\"]*)\"").matcher(xml);
			// When the file's version attribute equals the client's xml_version, data is empty so
			// the client keeps its copy; if the attribute is missing or differs, the whole XML is
			// sent.
			return ok("data", v.find() && v.group(1).equals(r.s("xml_version")) ? "" : xml);
		case "avatar.api.GetGreeting":
			return o("code", 0, "pic_list", greetings(""), "small_pic_list", greetings("_s"));
		case "snsapi.GetZhuanti":
			Object tc = city(r);
			return ok("lists", page(r, l(MISC, "topics").stream().filter(t -> s(t, "city").isEmpty() || in(t, tc))
					.map(t -> o("image_url", BASE + "/img/topic/" + s(t, "image"), "intro", s(t, "intro"), "link", BASE + "/topics/" + s(t, "page")))
					.collect(Collectors.toList())));
		case "snsapi.GetLoadingImg":
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
			// Every splash image name ends in "_" plus a span of two yyyyMMdd dates, from the day
			// before today to 30 days ahead.
			String span = f.format(new Date(Server.day(-1, ""))) + "_" + f.format(new Date(Server.day(30, "")));
			return ok("imgs", l(MISC, "splash").stream().map(x -> BASE + "/img/splash/" + x + "_" + span + ".jpg").collect(Collectors.toList()));
		case "snsapi.GetProperties":
			SimpleDateFormat hm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Map<String, Object> props = o("topics_duration", hm.format(new Date(Server.day(-1, ""))) + " to " + hm.format(new Date(Server.day(30, ""))));
			props.putAll(Json.m(MISC.get("properties")));
			return ok("properties", Json.write(props));
		case "snsapi.GetCompressedXML":
			// Only the url's last segment, slash included, is used, so ".../a/b/x.xml" reads
			// "pages/x.xml"; a url with no slash makes lastIndexOf give -1, and substring(-1)
			// throws.
			String u = r.s("url"), page = Server.data("pages" + u.substring(u.lastIndexOf('/')));
			if (page == null)
				throw fail("页面不存在");
			return ok("data", page);
		case "snsapi.Ditu_nearby":
			// Taking min and max lets the client give the two corners of the box in either order.
			double la1 = Math.min(r.d("lat1"), r.d("lat2")), la2 = Math.max(r.d("lat1"), r.d("lat2"));
			double lo1 = Math.min(r.d("lon1"), r.d("lon2")), lo2 = Math.max(r.d("lon1"), r.d("lon2"));
			List<Object> items = new ArrayList<>();
			// Each row gives the list, the source label put in the reply, the key of the record's
			// id and the key of its display name.
			for (Object[] k : new Object[][] { { SHOPS, "shop", "shop_id", "name" }, { TICKETS, "ticket", "ticket_id", "show_name" },
					{ EVENTS, "activity", "event_id", "event_name" } })
				for (Object x : (List<?>) k[0])
					if (d(x, "lat") >= la1 && d(x, "lat") <= la2 && d(x, "lng") >= lo1 && d(x, "lng") <= lo2)
						items.add(o("latitude", d(x, "lat"), "longitude", d(x, "lng"), "name", s(x, (String) k[3]), "source", k[1], "id", n(x, (String) k[2])));
			return ok("activities", items);
		}
		return null;
	}

	static Map<String, Object> ok(String k, Object v) {
		return o("code", 0, k, v);
	}

	/**
	 * Linear search that returns the first match and throws "内容不存在" when no record has that id.
	 */
	static Object find(List<Object> list, String key, int id) {
		for (Object x : list)
			if (n(x, key) == id)
				return x;
		throw fail("内容不存在");
	}

	/**
	 * A null city matches every record; otherwise the record's "city" text must equal the city's
	 * "name".
	 */
	private static boolean in(Object x, Object city) {
		return city == null || s(x, "city").equals(s(city, "name"));
	}

	private static boolean has(List<Object> list, Object city) {
		return list.stream().anyMatch(x -> in(x, city));
	}

	/** The city named in the request, else the one nearest its position, else none (= all). */
	static Object city(Server.Req r) {
		for (Object c : CITIES)
			if (s(c, "name").equals(r.s("city")))
				return c;
		// Only a positive longitude starts the nearest-city search, so a request at longitude 0 or
		// below gets null, which the filters read as every city.
		return r.d("longitude") > 0 ? nearest(r.d("latitude"), r.d("longitude")) : null;
	}

	static Object nearest(double lat, double lng) {
		// The get throws NoSuchElementException if CITIES is empty.
		return CITIES.stream().min(Comparator.comparingDouble(c -> Server.dist(lat, lng, d(c, "lat"), d(c, "lng")))).get();
	}

	private static Object position(Server.Req r) {
		double lat = 0, lng = 0;
		// Both keys are checked in order, so when both carry a positive longitude, "gpsinfo"
		// overrides "googleservice".
		for (String k : new String[] { "googleservice", "gpsinfo" })
			if (r.param.get(k) instanceof Map && d(r.param.get(k), "longitude") > 0) {
				lat = d(r.param.get(k), "latitude");
				lng = d(r.param.get(k), "longitude");
			}
		// With no usable position the first city is chosen, and its own coordinates are reported
		// as the position.
		Object c = lng > 0 ? nearest(lat, lng) : CITIES.get(0);
		if (lng <= 0) {
			lat = d(c, "lat");
			lng = d(c, "lng");
		}
		Social.locate(r, lat, lng, s(c, "name"));
		return o("code", 0, "longitude", lng, "latitude", lat, "city", s(c, "name"));
	}

	static List<Object> page(Server.Req r, List<Object> all) {
		// page counts from 1 here: page 2 with pagecount 10 gives from 10 and items 10 to 19; page
		// 0 or less acts as page 1. Both bounds are clamped, so a page past the end is an empty
		// list.
		int count = r.n("pagecount") > 0 ? r.n("pagecount") : 10, from = Math.max(r.n("page") - 1, 0) * count;
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + count, all.size())));
	}

	private static String img(String kind, Object id, String suffix) {
		return BASE + "/img/" + kind + "/" + id + suffix + ".jpg";
	}

	// movies and cinemas

	private static Map<String, Object> movie(Object m) {
		// flag is 3 for a movie with an issue offset above 0, else 2 when its score is at least 8,
		// else 1; issue 0 with score 8.3 gives 2.
		int id = n(m, "movie_id"), flag = n(m, "issue") > 0 ? 3 : d(m, "douban_score") >= 8 ? 2 : 1;
		return o("source", "movie", "movie_id", id, "movie_name", s(m, "movie_name"), "simage_url", img("movie", id, "_s"), "type", s(m, "type"),
				"actor", l(m, "actor"), "director", l(m, "director"), "douban_score", d(m, "douban_score"), "flag", flag,
				"issue_time", Server.time(Server.day(n(m, "issue"), "")));
	}

	private static Map<String, Object> cinema(Object c) {
		return o("cinema_id", n(c, "cinema_id"), "cinema_name", s(c, "cinema_name"), "address", s(c, "address"), "business_hour",
				s(c, "business_hour"), "district", s(c, "district"), "score", d(c, "score"), "longitude", d(c, "lng"), "latitude", d(c, "lat"));
	}

	private static Map<String, Object> cinemaDetail(Object c) {
		Map<String, Object> res = cinema(c);
		res.putAll(o("cinema_description", s(c, "description"), "route", s(c, "route"), "tel", s(c, "tel"), "image_url",
				img("cinema", n(c, "cinema_id"), ""), "discount", s(c, "discount"), "area", s(c, "area"), "condition", s(c, "condition")));
		List<Object> movies = new ArrayList<>();
		for (Object id : l(c, "movies")) {
			// The ids in the cinema's list are Long, so intValue converts them for find.
			Map<String, Object> m = movie(find(MOVIES, "movie_id", ((Long) id).intValue()));
			m.put("schedule", Arrays.asList(o("cinema_info", cinema(c), "cinema_schedule", schedule(c, ((Long) id).intValue()))));
			movies.add(m);
		}
		res.put("movies", movies);
		return res;
	}

	/** Three days from today; each movie gets its own share of the cinema's show times. */
	private static List<Object> schedule(Object c, int movieId) {
		// k is the movie's place in the cinema's list and drives which show times it gets.
		int k = l(c, "movies").indexOf((long) movieId);
		String ed = s(find(MOVIES, "movie_id", movieId), "edition");
		// 2D keeps the cinema's base fee, 3D adds 20 and any other edition adds 40; base 50 with
		// 3D gives "70元".
		int fee = n(c, "fee") + (ed.equals("2D") ? 0 : ed.equals("3D") ? 20 : 40);
		List<Object> days = new ArrayList<>(), times = l(c, "times");
		for (int day = 0; day < 3; day++) {
			List<Object> tf = new ArrayList<>();
			for (int i = 0; i < times.size(); i++)
				if ((i + k + day) % 3 != 0)
					tf.add(o("time", times.get(i), "edition", ed, "fee", fee + "元"));
			days.add(o("day", Server.time(Server.day(day, "")), "time_fee", tf));
		}
		return days;
	}

	// tickets and city events

	private static List<Object> showTimes(Object t) {
		// Each entry in "days" is a day offset, paired with the record's "at" time of day.
		return l(t, "days").stream().map(x -> Server.time(Server.day(((Long) x).intValue(), s(t, "at")))).collect(Collectors.toList());
	}

	private static Map<String, Object> ticket(Object t) {
		return o("source", "ticket", "ticket_id", n(t, "ticket_id"), "show_name", s(t, "show_name"), "category", s(t, "category"),
				"place", s(t, "place"), "small_poster_url", img("ticket", n(t, "ticket_id"), "_s"), "time", showTimes(t));
	}

	private static List<Object> tickets(Server.Req r) {
		Object c = city(r);
		long now = System.currentTimeMillis();
		// An empty category accepts any category; a ticket stays only if at least one of its show
		// days lies after now, and the list is sorted by the text of its first show time, which
		// may already be past.
		return TICKETS.stream().filter(t -> in(t, c) && (r.s("category").isEmpty() || s(t, "category").equals(r.s("category"))))
				.filter(t -> l(t, "days").stream().anyMatch(x -> Server.day(((Long) x).intValue(), s(t, "at")) > now))
				.sorted(Comparator.comparing(t -> (String) showTimes(t).get(0))).map(Browse::ticket).collect(Collectors.toList());
	}

	private static Map<String, Object> event(Object e) {
		return o("source", "activity", "event_id", n(e, "event_id"), "event_type", s(e, "event_type"), "event_name", s(e, "event_name"),
				"address", s(e, "address"), "sposter_url", img("event", n(e, "event_id"), "_s"),
				"starttime", Server.time(Server.day(n(e, "start"), s(e, "at"))), "endtime", Server.time(Server.day(n(e, "end"), s(e, "until"))));
	}

	private static List<Object> events(Server.Req r) {
		Object c = city(r);
		long now = System.currentTimeMillis();
		// An event stays until its end, built from "end" and "until", passes now; the list is
		// sorted by its start day offset.
		return EVENTS.stream().filter(e -> in(e, c) && (r.s("event_type").isEmpty() || s(e, "event_type").equals(r.s("event_type"))))
				.filter(e -> Server.day(n(e, "end"), s(e, "until")) > now).sorted(Comparator.comparingInt(e -> n(e, "start")))
				.map(Browse::event).collect(Collectors.toList());
	}

	// shops

	private static Map<String, Object> shop(Object s) {
		int id = n(s, "shop_id");
		return o("source", "shop", "shop_id", id, "name", s(s, "name"), "image_url", img("shop", id, ""), "tags", s(s, "tags"), "starlevel",
				n(s, "starlevel"), "averagecost", n(s, "averagecost"), "longitude", d(s, "lng"), "latitude", d(s, "lat"), "tel", s(s, "tel"),
				"address", s(s, "address"), "description", s(s, "description"), "score1", n(s, "score1"), "score2", n(s, "score2"), "score3",
				n(s, "score3"));
	}

	/**
	 * Searches every city's areas for the district the shop names; with no match it falls back to
	 * o(), and callers read name and id from that fallback too.
	 */
	private static Object area(Object shop) {
		for (Object c : CITIES)
			for (Object a : l(c, "areas"))
				for (Object dd : l(a, "districts"))
					if (n(dd, "id") == n(shop, "district"))
						return a;
		return o();
	}

	/** The names of a shop's area and district, so a search by place finds the shops there. */
	private static String place(Object shop) {
		Object a = area(shop);
		return s(a, "name") + l(a, "districts").stream().filter(x -> n(x, "id") == n(shop, "district")).map(x -> s(x, "name")).collect(Collectors.joining());
	}

	private static List<Object> shops(Server.Req r) {
		String api = r.s("api"), cat = r.s("category"), kw = r.s("name").trim();
		// Only QueryShops_simple counts as nearby: no city filter, a distance filter, and distance
		// as the default order; QueryAreaShops_simple does not end with that text.
		boolean nearby = api.endsWith("QueryShops_simple");
		Object c = nearby ? null : city(r);
		// Each coordinate is taken from the request when it is positive or when no city was
		// chosen, else from the city's centre.
		double lat = r.d("latitude") > 0 || c == null ? r.d("latitude") : d(c, "lat"), lng = r.d("longitude") > 0 || c == null ? r.d("longitude") : d(c, "lng");
		Pattern cond = Pattern.compile("averagecost\\s*(>=|<=|>|<|=)\\s*(\\d+)");
		List<Object> res = new ArrayList<>();
		for (Object s : SHOPS) {
			// An empty category or "全部菜系" accepts every category.
			if (!in(s, c) || !(cat.isEmpty() || cat.equals("全部菜系") || cat.equals(s(s, "category"))))
				continue;
			// district_id may name either the shop's district or the area that holds it.
			if (!r.s("district_id").isEmpty() && !(r.s("district_id").equals(s(s, "district")) || r.s("district_id").equals(s(area(s), "id"))))
				continue;
			// The radius defaults to 2000 when the request gives none or gives 0 or less.
			if (nearby && Server.dist(lat, lng, d(s, "lat"), d(s, "lng")) > (r.d("distance") > 0 ? r.d("distance") : 2000))
				continue;
			// The keyword is searched in the joined text of name, tags, category, address and
			// place, so a match may span two fields.
			if (!kw.isEmpty() && !(s(s, "name") + s(s, "tags") + s(s, "category") + s(s, "address") + place(s)).contains(kw))
				continue;
			boolean pass = true;
			// Every averagecost condition in "where" must hold, and other text is ignored:
			// "averagecost>=50 and averagecost<100" keeps costs 50 to 99.
			for (Matcher m = cond.matcher(r.s("where")); m.find();) {
				int cost = n(s, "averagecost"), v = Integer.parseInt(m.group(2));
				String op = m.group(1);
				pass &= op.equals(">=") ? cost >= v : op.equals("<=") ? cost <= v : op.equals(">") ? cost > v : op.equals("<") ? cost < v : cost == v;
			}
			if (pass)
				res.add(s);
		}
		// The first known key in order_by wins; without one, nearby searches sort by distance and
		// the others by stow_count.
		Matcher ob = Pattern.compile("(stow_count|averagecost|starlevel|score1|score2|score3|distance)(\\s+DESC)?").matcher(r.s("order_by"));
		boolean given = ob.find();
		String key = given ? ob.group(1) : nearby ? "distance" : "stow_count";
		// Descending only with " DESC" after the key, or by default for stow_count, so the
		// favourite shops come first.
		boolean desc = given ? ob.group(2) != null : key.equals("stow_count");
		// stow_count sorts by the record's "stow" field, distance by Server.dist from the search
		// point, and the other keys by the field of that name.
		Comparator<Object> cmp = Comparator.comparingDouble(s -> key.equals("distance") ? Server.dist(lat, lng, d(s, "lat"), d(s, "lng"))
				: d(s, key.equals("stow_count") ? "stow" : key));
		res.sort(desc ? cmp.reversed() : cmp);
		return res.stream().map(Browse::shop).collect(Collectors.toList());
	}

	/** Filters the city's shops by each answer in turn, skipping an answer that would leave nothing. */
	private static List<Object> guess(Server.Req r) throws Exception {
		Object c = city(r);
		List<Object> res = SHOPS.stream().filter(s -> in(s, c)).collect(Collectors.toList());
		NodeList qs = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(Server.data("questions.xml").getBytes(StandardCharsets.UTF_8))).getElementsByTagName("question");
		List<Object> answers = l(r.param, "answer");
		for (int i = 0; i < qs.getLength() && i < answers.size(); i++) {
			Element q = (Element) qs.item(i);
			String id = String.valueOf(answers.get(i)), value = null;
			// An empty answer and any question of type "time" leave the list as it is.
			if (id.isEmpty() || q.getAttribute("type").equals("time"))
				continue;
			// A location answer becomes "@" plus its id, unless an element under the question has
			// that id, whose value then replaces it.
			if (q.getAttribute("type").equals("location"))
				value = "@" + id;
			// "*" finds every descendant element, so answers nested at any depth are matched by
			// their id attribute.
			NodeList as = q.getElementsByTagName("*");
			for (int j = 0; j < as.getLength(); j++)
				if (((Element) as.item(j)).getAttribute("id").equals(id))
					value = ((Element) as.item(j)).getAttribute("value");
			if (value == null || value.isEmpty())
				continue;
			String v = value;
			Matcher range = Pattern.compile("^(\\d*)-(\\d*)$").matcher(v);
			// MISC's "guess" map can widen a value into space-separated words; with no entry the
			// value itself is the only word.
			List<String> words = Arrays.asList(s(MISC.get("guess"), v).isEmpty() ? new String[] { v } : s(MISC.get("guess"), v).split(" "));
			// "@" values keep shops in that district or area; "min-max" values, either side
			// optional, keep an averagecost range, so "50-" keeps 50 and up and "-30" keeps 30 and
			// below; other values keep shops whose category is one of the words or whose tags
			// contain one.
			List<Object> kept = res.stream().filter(s -> v.startsWith("@") ? v.equals("@" + s(s, "district")) || v.equals("@" + s(area(s), "id"))
					: range.matches() ? n(s, "averagecost") >= (range.group(1).isEmpty() ? 0 : Integer.parseInt(range.group(1)))
							&& (range.group(2).isEmpty() || n(s, "averagecost") <= Integer.parseInt(range.group(2)))
					: words.contains(s(s, "category")) || words.stream().anyMatch(w -> s(s, "tags").contains(w))).collect(Collectors.toList());
			if (!kept.isEmpty())
				res = kept;
		}
		double lat = c == null ? r.d("latitude") : d(c, "lat"), lng = c == null ? r.d("longitude") : d(c, "lng");
		// Highest starlevel first, ties broken by distance from the city centre or the request
		// point, and at most 10 shops.
		return res.stream().sorted(Comparator.comparingInt((Object s) -> -n(s, "starlevel")).thenComparingDouble(s -> Server.dist(lat, lng, d(s, "lat"), d(s, "lng"))))
				.limit(10).map(Browse::shop).collect(Collectors.toList());
	}

	/**
	 * An unknown city throws "暂不支持该城市"; GetAreaFromCity gives null districts, GetDistrictFromCity
	 * lists them with coordinates and weight.
	 */
	private static List<Object> areas(Server.Req r) {
		for (Object c : CITIES)
			if (s(c, "name").equals(r.s("city")))
				return l(c, "areas").stream().map(a -> o("id", n(a, "id"), "name", s(a, "name"), "districts",
						r.s("api").endsWith("GetAreaFromCity") ? null : l(a, "districts").stream().map(x -> o("id", n(x, "id"), "name", s(x, "name"),
								"latitude", d(x, "lat"), "longitude", d(x, "lng"), "weight", n(x, "weight"))).collect(Collectors.toList())))
						.collect(Collectors.toList());
		throw fail("暂不支持该城市");
	}

	private static Map<String, Object> greetings(String suffix) {
		Map<String, Object> g = Json.m(MISC.get("greetings"));
		Map<String, Object> res = o("new_year", o());
		// Keys "v" and "lantern" go to the top level of the reply, and every other key goes under
		// "new_year".
		for (String k : g.keySet())
			(k.equals("v") || k.equals("lantern") ? res : Json.m(res.get("new_year"))).put(k,
					l(g, k).stream().map(x -> BASE + "/img/greeting/" + x + suffix + ".jpg").collect(Collectors.toList()));
		return res;
	}

	/** The full record of one activity, as QueryActivity answers and "add to favourites" keeps it. */
	static Map<String, Object> detail(String source, int id, Object city) {
		int[] counts = Social.counts(source, id);
		Map<String, Object> res;
		switch (source) {
		case "movie":
			Object m = find(MOVIES, "movie_id", id);
			res = movie(m);
			List<Object> sched = new ArrayList<>();
			for (Object c : CINEMAS)
				if (in(c, city) && l(c, "movies").contains((long) id) && n(m, "issue") <= 0)
					sched.add(o("cinema_info", cinema(c), "cinema_schedule", schedule(c, id)));
			res.putAll(o("mimage_url", img("movie", id, "_m"), "limage_url", img("movie", id, "_l"), "edition", s(m, "edition"), "duration",
					s(m, "duration"), "description", s(m, "description"), "interested_count", counts[0], "collected_count", counts[1],
					"douban_good_review_title", s(m, "good_title"), "douban_good_review", s(m, "good"), "douban_bad_review_title",
					s(m, "bad_title"), "douban_bad_review", s(m, "bad"), "preview_url", BASE + "/video/movie" + id + ".mp4", "cinema_schedule_new", sched));
			break;
		case "ticket":
			Object t = find(TICKETS, "ticket_id", id);
			res = ticket(t);
			res.putAll(o("city", s(t, "city"), "type", s(t, "type"), "address", s(t, "address"), "poster_url", img("ticket", id, ""),
					"seat_map_url", img("seatmap", id, ""), "show_description", s(t, "description"), "price", l(t, "price"), "tel", l(t, "tel"),
					"latitude", d(t, "lat"), "longitude", d(t, "lng")));
			break;
		case "shop":
			Object s = find(SHOPS, "shop_id", id);
			res = shop(s);
			List<Object> cs = new ArrayList<>();
			for (Object x : l(s, "comments"))
				cs.add(o("time", Server.time(Server.day(-1 - cs.size(), "12:00")), "comment", x));
			res.putAll(o("city", s(s, "city"), "hours", s(s, "hours"), "area_name", s(area(s), "name"), "area", n(area(s), "id"), "businfo",
					s(s, "businfo"), "landmark", s(s, "landmark"), "stow_count", n(s, "stow") + counts[1], "week_count", counts[3], "month_count", counts[3],
					"view_count", counts[3], "comments", cs));
			break;
		case "activity":
			Object e = find(EVENTS, "event_id", id);
			res = event(e);
			res.putAll(o("lposter_url", img("event", id, "_l"), "poster_url", img("event", id, ""), "area_name", s(e, "area_name"),
					"introduction", s(e, "introduction"), "latitude", d(e, "lat"), "longitude", d(e, "lng"), "price", s(e, "price"), "tel",
					s(e, "tel"), "interestedcount", counts[0], "attendeecount", counts[1]));
			break;
		default:
			// Group-buy deals and any other source throw here; deals are served through deal
			// instead.
			throw fail("团购详情请查看团购页面");
		}
		res.putAll(o("todo", counts[0], "done", counts[1], "comment_count", counts[2]));
		return res;
	}

	/** The name of an activity, "" when unknown. */
	static String name(String source, int id) {
		try {
			// fail and find throw RuntimeExceptions, so an unknown source or id ends in "" instead
			// of an error; the first listed key present in the map is the name.
			Map<String, Object> m = source.equals("groupon") ? deal(find(DEALS, "dealid", id)) : detail(source, id, null);
			for (String k : new String[] { "movie_name", "show_name", "name", "event_name", "title" })
				if (m.containsKey(k))
					return (String) m.get(k);
		} catch (RuntimeException e) {
		}
		return "";
	}

	// group buying (2000tuan.com)

	private static Map<String, Object> deal(Object x) {
		// The deal's first shop gives the map position; a deal with no shops throws here.
		Object shop = l(x, "shops").get(0);
		return o("dealid", n(x, "dealid"), "sitename", s(x, "sitename"), "currentPrice", d(x, "currentPrice"), "origPrice", d(x, "origPrice"),
				"expireTime", Server.time(Server.day(n(x, "expire"), "23:59")), "title", s(x, "title"), "pic_url", img("deal", n(x, "dealid"), ""),
				"info_url", "http://www.2000tuan.com/deal.php?id=" + n(x, "dealid"), "la", d(shop, "la"), "lo", d(shop, "lo"));
	}

	static List<Object> deals(Server.Req r) {
		String p = r.path;
		int type = r.n("type"), sort = r.n("sort");
		double la = r.d("la"), lo = r.d("lo");
		// getgoodlist.php sorts by site then most bought, lbs.php by distance from la and lo;
		// otherwise sort 1 is price, 2 the price to original price ratio (30 of 100 before 50 of
		// 100), 3 most bought, 4 newest id, anything else oldest id.
		Comparator<Object> cmp = p.equals("/getgoodlist.php")
				? Comparator.comparing((Object x) -> s(x, "sitename")).thenComparingInt(x -> -n(x, "bought"))
				: p.equals("/lbs.php") ? Comparator.comparingDouble(x -> Server.dist(la, lo, d(l(x, "shops").get(0), "la"), d(l(x, "shops").get(0), "lo")))
				: sort == 1 ? Comparator.comparingDouble(x -> d(x, "currentPrice"))
				: sort == 2 ? Comparator.comparingDouble(x -> d(x, "currentPrice") / d(x, "origPrice"))
				: sort == 3 ? Comparator.comparingInt(x -> -n(x, "bought"))
				: sort == 4 ? Comparator.comparingInt(x -> -n(x, "dealid")) : Comparator.comparingInt(x -> n(x, "dealid"));
		// Only tp.php filters by type, and only when type is above 0.
		List<Object> all = DEALS.stream().filter(x -> n(x, "cityid") == r.n("cityid") && (!p.equals("/tp.php") || type <= 0 || n(x, "type") == type))
				.sorted(cmp).map(Browse::deal).collect(Collectors.toList());
		// Unlike page(Req, List), page counts from 0 here: page 0 with pagecount 10 gives the
		// first 10 deals.
		int count = r.n("pagecount") > 0 ? r.n("pagecount") : 10, from = Math.max(r.n("page"), 0) * count;
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + count, all.size())));
	}

	static Map<String, Object> deal(Server.Req r) {
		Object x = find(DEALS, "dealid", r.n("dealid"));
		Map<String, Object> res = deal(x);
		res.put("desc", s(x, "desc"));
		// The deal's whole shops list is returned under "address".
		res.put("address", l(x, "shops"));
		return res;
	}

	static Map<String, Object> app(int id) {
		for (Object a : l(MISC, "apps"))
			if (n(a, "applicationId") == id)
				return Json.m(a);
		// null when no app has that applicationId.
		return null;
	}

	/** The few web pages behind links the app hands to a browser or shares. */
	static boolean page(Server.Req r) throws Exception {
		switch (r.path) {
		case "/":
			r.html(r.host, "");
			return true;
		case "/deal.php":
			Object x = find(DEALS, "dealid", r.n("id"));
			r.html(s(x, "title"), "<p>" + s(x, "desc") + "</p>");
			return true;
		case "/matrix/sns/greeting.jsp":
			r.html("新年祝福", r.s("image").isEmpty() ? "" : "<img src=\"" + r.s("image") + "\"/>");
			return true;
		case "/matrix/sns/activity.jsp":
			r.html(name(r.s("type"), r.n("id")), "");
			return true;
		}
		// false for any other path, so the caller can go on to other handlers.
		return false;
	}
}
