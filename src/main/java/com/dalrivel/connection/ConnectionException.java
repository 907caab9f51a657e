package com.dalrivel.connection;

/*
 * This exception indicates a connection problem.
 */
public class ConnectionException extends Exception 
{

	/**
	 * A fixed serial version keeps serialized instances compatible across builds.
	 */
	private static final long serialVersionUID = 1363454250369262769L;

	public ConnectionException(String message) 
	{
		super(message);
	}

}
