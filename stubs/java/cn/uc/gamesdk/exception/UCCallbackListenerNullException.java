// Stand-in for the UC game SDK's cn.uc.gamesdk.exception.UCCallbackListenerNullException (vendor
// SDK, not available): thrown when a UCGameSdk call gets a null callback listener.
package cn.uc.gamesdk.exception;

public class UCCallbackListenerNullException extends Exception {

	public UCCallbackListenerNullException() {
		super("callback listener is null");
	}
}
