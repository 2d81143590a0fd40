// Part of the server stand-in (see PlatformServer): the small JSON writer and reader it uses for its
// answers and for the JSON that clients send (U8 login extension, behaviour events). Plain JDK only.
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

	private Json() {
	}

	/** Writes Maps, Lists, Strings, Numbers, Booleans and null as JSON text. */
	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	/** Builds an ordered map from alternating keys and values: obj("ret", 1, "msg", "ok"). */
	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
		}
		return map;
	}

	private static void write(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof String) {
			quote(sb, (String) value);
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else if (value instanceof Map) {
			sb.append('{');
			Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> e = it.next();
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				if (it.hasNext())
					sb.append(',');
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			Iterator<?> it = ((List<?>) value).iterator();
			while (it.hasNext()) {
				write(sb, it.next());
				if (it.hasNext())
					sb.append(',');
			}
			sb.append(']');
		} else {
			quote(sb, value.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	/**
	 * Reads a JSON object. Values come back as Map, List, String, Double/Long, Boolean or null.
	 * Throws IllegalArgumentException when the text is not one JSON object.
	 */
	@SuppressWarnings("unchecked")
	static Map<String, Object> parseObject(String text) {
		if (text == null)
			throw new IllegalArgumentException("no JSON");
		Reader r = new Reader(text);
		Object value = r.value();
		r.skipSpace();
		if (r.pos != text.length() || !(value instanceof Map))
			throw new IllegalArgumentException("not a JSON object");
		return (Map<String, Object>) value;
	}

	private static final class Reader {
		final String s;
		int pos;

		Reader(String s) {
			this.s = s;
		}

		void skipSpace() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
				pos++;
		}

		char next() {
			if (pos >= s.length())
				throw new IllegalArgumentException("JSON ends early");
			return s.charAt(pos++);
		}

		void expect(char c) {
			skipSpace();
			if (next() != c)
				throw new IllegalArgumentException("expected '" + c + "' at " + (pos - 1));
		}

		Object value() {
			skipSpace();
			if (pos >= s.length())
				throw new IllegalArgumentException("JSON ends early");
			char c = s.charAt(pos);
			if (c == '{') {
				pos++;
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				skipSpace();
				if (pos < s.length() && s.charAt(pos) == '}') {
					pos++;
					return map;
				}
				while (true) {
					skipSpace();
					if (next() != '"')
						throw new IllegalArgumentException("expected a key at " + (pos - 1));
					String key = string();
					expect(':');
					map.put(key, value());
					skipSpace();
					char d = next();
					if (d == '}')
						return map;
					if (d != ',')
						throw new IllegalArgumentException("expected ',' or '}' at " + (pos - 1));
				}
			}
			if (c == '[') {
				pos++;
				List<Object> list = new ArrayList<Object>();
				skipSpace();
				if (pos < s.length() && s.charAt(pos) == ']') {
					pos++;
					return list;
				}
				while (true) {
					list.add(value());
					skipSpace();
					char d = next();
					if (d == ']')
						return list;
					if (d != ',')
						throw new IllegalArgumentException("expected ',' or ']' at " + (pos - 1));
				}
			}
			if (c == '"') {
				pos++;
				return string();
			}
			if (s.startsWith("true", pos)) {
				pos += 4;
				return Boolean.TRUE;
			}
			if (s.startsWith("false", pos)) {
				pos += 5;
				return Boolean.FALSE;
			}
			if (s.startsWith("null", pos)) {
				pos += 4;
				return null;
			}
			int start = pos;
			// Takes any run of these characters, so "+5" gives 5.0, which standard JSON rejects. A
			// run that is no number throws NumberFormatException, which is itself an
			// IllegalArgumentException.
			while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0)
				pos++;
			String num = s.substring(start, pos);
			if (num.isEmpty())
				throw new IllegalArgumentException("unexpected '" + c + "' at " + start);
			if (num.matches("-?\\d+"))
				return Long.valueOf(num);
			return Double.valueOf(num);
		}

		String string() {
			StringBuilder sb = new StringBuilder();
			while (true) {
				char c = next();
				if (c == '"')
					return sb.toString();
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				char e = next();
				switch (e) {
				case 'n':
					sb.append('\n');
					break;
				case 'r':
					sb.append('\r');
					break;
				case 't':
					sb.append('\t');
					break;
				case 'b':
					sb.append('\b');
					break;
				case 'f':
					sb.append('\f');
					break;
				case 'u':
					if (pos + 4 > s.length())
						throw new IllegalArgumentException("bad \\u escape");
					sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
					pos += 4;
					break;
				default:
					// An unknown escape such as \q keeps the bare character, where standard JSON
					// rejects it.
					sb.append(e);
				}
			}
		}
	}
}
