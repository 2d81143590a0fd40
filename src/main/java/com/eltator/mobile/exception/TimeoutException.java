package com.eltator.mobile.exception;

/**
 * 请求超时时将抛出该异常
 * 
 */
public class TimeoutException extends Exception  {

}
