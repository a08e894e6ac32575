/*
 * Checked exception of the history store that always keeps the lower-level failure as its cause.
 */
package com.zennetec.agm28.a3interaction.dao.exception;

/**
 * A failure of the local SQLite store, carrying the error that caused it.
 */
public class DaoException extends Exception {

	private static final long serialVersionUID = 5104382417762810263L;

	public DaoException(String message, Throwable cause) {
		super(message, cause);
	}
}
