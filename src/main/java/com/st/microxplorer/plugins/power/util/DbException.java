/*
 * Checked exception carrying its own error message field.
 */
package com.st.microxplorer.plugins.power.util;

public final class DbException extends Exception {


	private String ErrorMessage;
	
	
	
	public DbException(String msg) {
		super(msg);
		setErrorMessage(msg);
		
	}
	
	/**
	 * Prints the message and the cause's stack trace at once; getErrorMessage returns msg plus the
	 * cause's message on a new line, while getMessage returns msg alone.
	 */
	public DbException(Exception e,String msg) {
		super(msg);
		msg =msg +"\n"+e.getMessage();
		System.out.println(msg+"\n");
		e.printStackTrace();
		
		setErrorMessage(msg);
		
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}

}
