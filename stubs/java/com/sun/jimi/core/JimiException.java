// Stand-in for Sun's Jimi image library (com.sun.jimi.core), written from this project's calls.
package com.sun.jimi.core;

/**
 * An image that cannot be read or written.
 */
public class JimiException extends Exception {

	private static final long serialVersionUID = 1L;

	public JimiException(String message) {
		super(message);
	}

	public JimiException(String message, Throwable cause) {
		super(message, cause);
	}
}
