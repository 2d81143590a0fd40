package com.eltator.mobile.net.cookie;

/**
 * 说明:请实现本接口，实现包含cookie键和值的属性描述
 */
public interface CookieMatcher {

	/**
	 * (需要处理的cookie,请直接使用cookie的相关get方法) 通过请求当前的cookie的来源URL，匹配返回是否需要处理
	 *
	 * @param cookie
	 *            需要处理的cookie
	 * @return true, 则处理, 如果是false，则忽略本条cookie 处理
	 */
	boolean doMatch(Cookie cookie);
}
