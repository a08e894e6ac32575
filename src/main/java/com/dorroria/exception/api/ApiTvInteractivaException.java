/*
 * Checked exception for this API layer; the message and cause constructors write to AppLog while
 * the exception is being built, so every instance creates a log entry even if it is never thrown.
 */
package com.dorroria.exception.api;

import com.zennetec.agm28.a3interaction.AppLog;

public class ApiTvInteractivaException extends Exception{

	/**
	 * The only constructor that logs nothing.
	 */
	public ApiTvInteractivaException() {
		super();
	}
	
	public ApiTvInteractivaException(String message) {
		super(message);
		AppLog.logErrorMessage("ApiTvInteractivaException",message);
	}
	
	public ApiTvInteractivaException(String message, Throwable e) {
		super(message,e);
		AppLog.logErrorWithThrowable("ApiTvInteractivaException", message, e);
	}
	
	public ApiTvInteractivaException(Throwable e) {
		super(e);
		AppLog.logErrorWithThrowable("ApiTvInteractivaException", "ApiTvInteractivaException", e);
	}

}
