// Stand-in for the UC game SDK's cn.uc.gamesdk.open.UCLogLevel (vendor SDK, not available): the
// SDK's log level passed to initSdk.
package cn.uc.gamesdk.open;

public enum UCLogLevel {
	DEBUG
}
