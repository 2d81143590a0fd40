/*
 * Gathers constant string keys for device, network and placement fields, plus one integer
 * constant. It has no behaviour of its own, and every member is a compile-time constant.
 */
package com.eltator.mobile;

public class ServiceConstants {
	public final static String uuidKey = "uuid";
	public final static String agentIdKey = "agent_id";
	public final static String imeiKey = "imei";
	public final static String androidVersionKey = "androidVersion";
	public final static String networkTypeKey = "networkType";
	public final static String corpsIdKey = "corps_id";
	/**
	 * The key keeps the spelling ipAdress, so anything that matches on it must use that exact
	 * string.
	 */
	public final static String ipAdressKey = "ipAdress";
	public final static String totalMemoryKey = "totalMemory";
	public final static String cpuCoresKey = "cpuCores";
	public final static String cpuHzKey = "cpuHz";
	public final static String adidKey = "adid";
	public final static String appidKey = "appid";
	public final static String placeidKey = "placeid";
    public final static String cplaceidKey = "cplaceid";
	public final static String serverIdKey = "server_id";

    public final static int ppbyGameId = 17;
}
