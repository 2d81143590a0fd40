// Stand-in for the UC game SDK's cn.uc.gamesdk.exception.UCMissActivityException (vendor SDK, not
// available): thrown when a UCGameSdk call gets a null Activity.
package cn.uc.gamesdk.exception;

public class UCMissActivityException extends Exception {

	public UCMissActivityException() {
		super("activity is null");
	}
}
