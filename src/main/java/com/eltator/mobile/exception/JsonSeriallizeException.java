/*
 * Wraps an object-to-JSON serialisation failure in an unchecked exception, built from the caught
 * exception or a message.
 */
package com.eltator.mobile.exception;

/**
 * 对象转Json序列化时发生异常时抛出该异常，用于将检测异常转换为非检测异常抛出
 *
 */
public class JsonSeriallizeException extends RuntimeException {

	private static final long serialVersionUID = -4581861165527558640L;

	public JsonSeriallizeException(Exception ex){
		super(ex);
	}
	
	public JsonSeriallizeException(String errMessage) {
		super(errMessage);
	}


}
