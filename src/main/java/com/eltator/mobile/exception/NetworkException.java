/*
 * Checked network-failure exception that callers must catch or declare, built from a cause or
 * message.
 */
package com.eltator.mobile.exception;

/**
 * 网络异常时抛出该异常
 *
 */
public  class NetworkException extends Exception {

	private static final long serialVersionUID = -8409391872402225536L;

	public NetworkException(Exception ex){
		super(ex);
	}
	public NetworkException(String errMessage) {
		super(errMessage);
	}
}
