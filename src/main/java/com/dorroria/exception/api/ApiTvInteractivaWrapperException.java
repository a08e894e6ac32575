/*
 * Checked exception carrying a message and cause; unlike ApiTvInteractivaException, its
 * constructors write no log entry.
 */
package com.dorroria.exception.api;

public class ApiTvInteractivaWrapperException extends Exception{

	public ApiTvInteractivaWrapperException() {
		super();
	}

	public ApiTvInteractivaWrapperException(String message, Throwable e) {
		super(message,e);
	}
	
	public ApiTvInteractivaWrapperException(Throwable e) {
		super(e);
	}

}
