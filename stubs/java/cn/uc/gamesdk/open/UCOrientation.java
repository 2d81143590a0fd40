// Stand-in for the UC game SDK's cn.uc.gamesdk.open.UCOrientation (vendor SDK, not available): the
// screen orientation of the SDK's pages.
package cn.uc.gamesdk.open;

public enum UCOrientation {
	LANDSCAPE
}
