package com.eltator.mobile.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Plain HTTP client of the SDK services (base of BaseService): one request, one
 * {@link HttpCallResult}; it never throws.
 */
public class HttpUtility {

	private static final String TAG = "HttpUtility";
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	public enum HttpMethod {
		GET, POST
	}

	/**
	 * Sends params ("a=b&c=d", may be null) to url: GET appends them to the query, POST sends them
	 * as an application/x-www-form-urlencoded body, encoded in charset.
	 *
	 * @return state = HTTP status (408 on a timeout, -1 when the connection failed) and the body
	 */
	public HttpCallResult callHttpRequestAndResponse(String url, String charset,
			String params, HttpMethod method) {
		HttpCallResult callResult = new HttpCallResult();
		callResult.state = -1;
		Charset cs = toCharset(charset);
		boolean post = method == HttpMethod.POST;
		String target = url;
		// For POST the params go into the body instead; empty params add nothing to the query.
		if (!post && params != null && params.length() > 0) {
			target = appendQuery(url, escapeQuery(params, cs));
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept-Charset", cs.name());
			if (post) {
				// A POST with null params still sends an empty body with Content-Length 0.
				byte[] body = params == null ? new byte[0] : params.getBytes(cs);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + cs.name());
				// Fixed-length mode sends Content-Length and streams the body unbuffered, so
				// exactly body.length bytes must be written.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
					out.flush();
				} finally {
					out.close();
				}
			} else {
				conn.setRequestMethod("GET");
			}
			int status = conn.getResponseCode();
			// For status 400 and above the error stream is read, so callers can still see the
			// server's error text; it may be null.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			callResult.result = in == null ? null : readBody(in, responseCharset(conn, cs));
			// Set only after the body is read, so a timeout while reading reports 408 even though
			// a status had arrived.
			callResult.state = status;
		} catch (SocketTimeoutException e) {
			android.util.Log.w(TAG, target + " timed out");
			callResult.state = 408;
			callResult.result = null;
		} catch (Exception e) {
			android.util.Log.w(TAG, target + " failed: " + e);
			callResult.state = -1;
			callResult.result = null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return callResult;
	}

	private static String appendQuery(String url, String params) {
		if (url.indexOf('?') < 0) {
			return url + "?" + params;
		}
		// Avoids a doubled separator, e.g. "a?" gives "a?x=1" and "a?b=2" gives "a?b=2&x=1".
		if (url.endsWith("?") || url.endsWith("&")) {
			return url + params;
		}
		return url + "&" + params;
	}

	/** Percent-encodes the characters a URL cannot carry as they are (non-ASCII, space). */
	private static String escapeQuery(String query, Charset cs) {
		StringBuilder sb = new StringBuilder(query.length());
		for (int i = 0; i < query.length(); i++) {
			char c = query.charAt(i);
			// Printable ASCII passes unchanged, including '%', '&' and '=', so escapes already in
			// params survive; "a b" becomes "a%20b", and "é" in UTF-8 becomes "%C3%A9".
			if (c > ' ' && c < 0x7F && c != '"' && c != '<' && c != '>' && c != '\\') {
				sb.append(c);
				continue;
			}
			// A surrogate pair is encoded as one code point; a high surrogate at the very end is
			// encoded alone.
			int end = Character.isHighSurrogate(c) && i + 1 < query.length() ? i + 2 : i + 1;
			for (byte b : query.substring(i, end).getBytes(cs)) {
				sb.append('%').append(String.format("%02X", b & 0xFF));
			}
			// Skips the low surrogate that was just encoded.
			i = end - 1;
		}
		return sb.toString();
	}

	/**
	 * Null, empty or unknown names fall back to UTF-8; this never throws.
	 */
	private static Charset toCharset(String name) {
		try {
			if (name != null && name.length() > 0) {
				return Charset.forName(name);
			}
		} catch (Exception e) {
			android.util.Log.w(TAG, "unknown charset " + name);
		}
		return Charset.forName("UTF-8");
	}

	/** The charset named in the response's Content-Type, else the request's. */
	private static Charset responseCharset(HttpURLConnection conn, Charset fallback) {
		String type = conn.getContentType();
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					// Quotes are stripped so charset="utf-8" is read as utf-8.
					return toCharset(part.substring("charset=".length()).replace("\"", ""));
				}
			}
		}
		return fallback;
	}

	/** The whole body as text, without a byte-order mark or surrounding white space. */
	private static String readBody(InputStream in, Charset cs) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
		} finally {
			in.close();
		}
		String text = new String(buffer.toByteArray(), cs);
		// A leading byte-order mark would otherwise be the first character of the result.
		if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
			text = text.substring(1);
		}
		return text.trim();
	}
}
