package com.eltator.mobile.model;

/**
 * Answer of do=gameInfo: ret, exchange_rate (coins per yuan, as text) and the game/coin name.
 * Also kept in the SharedPreferences by ImageUtils.
 */
public class CoinInfo {

	private int ret;
	/**
	 * This is text, so it must be parsed before computing: rate "10" and 6 yuan give 60 coins.
	 */
	private String exchange_rate;
	private String name;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getExchange_rate() {
		return exchange_rate;
	}

	public void setExchange_rate(String exchange_rate) {
		this.exchange_rate = exchange_rate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "CoinInfo [ret=" + ret + ", exchange_rate=" + exchange_rate + ", name=" + name + "]";
	}
}
