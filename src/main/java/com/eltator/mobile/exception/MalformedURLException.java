/*
 * Unchecked exception for failures while building an address, built from a caught exception or a
 * message.
 */
package com.eltator.mobile.exception;

/**
 *
 * 构造地址时发生异常时抛出该异常
 */
public class MalformedURLException extends RuntimeException {

	private static final long serialVersionUID = -6578270022525782986L;

	public MalformedURLException(Exception ex){
		super(ex);
	}
	
	public MalformedURLException(String errMessage) {
		super(errMessage);
	}

}
