/*
 * Callback fed a command's output and errors; onEvent(int) returning true cancels it.
 */
package com.obbenor.mesa;

public interface ICmdFeedback {
	
	boolean onEvent(int data);
	boolean onEvent(String eventDescription);
	void onException(Throwable t);
}
