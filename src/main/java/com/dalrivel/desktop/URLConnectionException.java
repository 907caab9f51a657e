package com.dalrivel.desktop;

/**
 * This exception is thrown when a URL connection fails.
 */
public class URLConnectionException extends Exception {
	/**
	 * Constructor for the URL Connection exception.
	 * @param message URL connection
	 */
	public URLConnectionException(String message) {
		// The message is stored unchanged as the exception's detail message.
		super(message);
	}
}
