package com.eltator.mobile.net.cookie;

import com.eltator.mobile.net.Header;

import java.net.URL;

/**
 * 说明:请实现本接口，实现从Header中解析cookie内容
 */
public interface CookieParser {
	/**
	 * (请在返回的CookieJar中回填jar本身) 该方法实现将从Headers中解析出cookie内容
	 * 
	 * @param header
	 *            要处理的Header
	 * @param url
	 *            请求的URL
	 * @return 带解析结果的cookie
	 * @throws MalformedCookieException
	 */
	CookieJar parseCookies(Header header, URL url)
			throws MalformedCookieException;

	/**
	 * 通过请求当前的cookie的来源URL，匹配返回是否需要让cookie携带在接下来的http请求中 该方法实现后，HttpClient
	 * 将在处理请求时，获得cookie信息
	 * 
	 * @param cookie
	 *            要判定的cookie
	 * @param currentUrl
	 *            请求的URL
	 * @param secure
	 *            是否为通过安全（https)
	 * @return true, 则该条cookie需要被处理, 反之则忽略
	 */
	boolean sendCookieWithURL(Cookie cookie, URL currentUrl, boolean secure);

	/**
	 * 通过请求当前的cookie的来源URL，匹配判断是否需要处理存储cookie 该方法实现后，HttpClient
	 * 将在处理响应数据获得的cookie信息通过该方法判定是否需要回填至HttpClient
	 * 
	 * @param c
	 *            要判定的cookie
	 * @param url
	 *            请求的URL
	 * @return true, 则该条cookie需要被处理, 反之则忽略
	 */
	boolean allowedCookie(Cookie c, URL url);

	/**
	 * 在响应的时候，如果有必要，设置cookie
	 * 
	 * @param cookies
	 *            要设置的cookies
	 * @return 设置完毕之后的Header
	 */
	Header getCookieHeaders(CookieJar cookies);
}
