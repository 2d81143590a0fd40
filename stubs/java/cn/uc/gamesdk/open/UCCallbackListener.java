// Stand-in for the UC game SDK's cn.uc.gamesdk.open.UCCallbackListener (vendor SDK, not
// available): the callback every UCGameSdk call answers through (code 0 = success).
package cn.uc.gamesdk.open;

public interface UCCallbackListener<T> {

	void callback(int code, T data);
}
