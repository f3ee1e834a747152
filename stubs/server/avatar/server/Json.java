/* Backend stand-in (test code, not the app): a small lenient JSON reader and writer for the stand-in server. */
package avatar.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	/** Reads JSON the way org.json does: unquoted keys and values and single quotes are accepted. */
	static Object parse(String text) {
		return new Json(text).value();
	}

	private char next() {
		while (Character.isWhitespace(s.charAt(i)))
			i++;
		return s.charAt(i++);
	}

	private Object value() {
		char c = next();
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			while ((c = next()) != '}') {
				if (c == ',')
					continue;
				i--;
				String k = String.valueOf(value());
				next();
				// A repeated key keeps its last value here, while org.json rejects a duplicate key
				// with an exception.
				m.put(k, value());
			}
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			while ((c = next()) != ']') {
				if (c == ',')
					continue;
				i--;
				l.add(value());
			}
			return l;
		}
		if (c == '"' || c == '\'') {
			StringBuilder b = new StringBuilder();
			for (char d; (d = s.charAt(i++)) != c;) {
				if (d == '\\') {
					d = s.charAt(i++);
					if (d == 'u') {
						d = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else if ("nrtbf".indexOf(d) >= 0)
						d = "\n\r\t\b\f".charAt("nrtbf".indexOf(d));
				}
				b.append(d);
			}
			return b.toString();
		}
		int st = i - 1;
		while (i < s.length() && ",:]}".indexOf(s.charAt(i)) < 0)
			i++;
		String t = s.substring(st, i).trim();
		if (t.equals("true") || t.equals("false"))
			return Boolean.valueOf(t);
		if (t.equals("null"))
			return null;
		try {
			return Long.valueOf(t);
		} catch (NumberFormatException e) {
		}
		try {
			return Double.valueOf(t);
		} catch (NumberFormatException e) {
			return t;
		}
	}

	/** Writes o as JSON; null values in maps are left out, as org.json does. */
	static String write(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (e.getValue() == null)
					continue;
				if (b.charAt(b.length() - 1) != '{')
					b.append(',');
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			for (Object v : (Collection<?>) o) {
				if (b.charAt(b.length() - 1) != '[')
					b.append(',');
				write(b, v);
			}
			b.append(']');
		} else if (o instanceof Number || o instanceof Boolean || o == null)
			b.append(o);
		else
			quote(b, o.toString());
	}

	/**
	 * Unlike org.json's quote, only newline gets a short escape, other control characters get
	 * four-digit hex escapes, and "</" is written unescaped.
	 */
	private static void quote(StringBuilder b, String v) {
		b.append('"');
		for (char c : v.toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c == '\n')
				b.append("\\n");
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		b.append('"');
	}

	/** An object from key, value pairs; a null value leaves its key out. */
	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2)
			if (kv[k + 1] != null)
				m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> m(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Object> l(Object map, String k) {
		Object v = m(map).get(k);
		return v instanceof List ? (List<Object>) v : new ArrayList<>();
	}

	/** Text of a value, "" when absent. */
	static String s(Object map, String k) {
		Object v = m(map).get(k);
		return v == null ? "" : v.toString();
	}

	static double d(Object map, String k) {
		try {
			return Double.parseDouble(s(map, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int n(Object map, String k) {
		return (int) d(map, k);
	}
}
