/*
 * Helps a wizard page show its status: getMostSevere picks one status out of several, and
 * applyToStatusLine shows it in the page's message area.
 */
package com.obbenor.mesa.servicesdk.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Helpers for the statuses of a wizard page.
 */
public class StatusTool {

	/**
	 * Returns the most severe of the statuses; the first error wins.
	 */
	public static IStatus getMostSevere(IStatus[] status) {
		// An empty array gives null.
		IStatus max = null;
		for (int i = 0; i < status.length; i++) {
			IStatus curr = status[i];
			// The first error is returned at once, without looking at the rest.
			if (curr.matches(IStatus.ERROR)) {
				return curr;
			}
			// Because the test is strict, the earlier status wins a tie: [INFO, WARNING, WARNING]
			// gives the first WARNING.
			if (max == null || curr.getSeverity() > max.getSeverity()) {
				max = curr;
			}
		}
		return max;
	}

	/**
	 * Shows the status in the page's message line: an error as the error message, an
	 * information or warning as a message of that kind, OK as no message at all.
	 */
	public static void applyToStatusLine(DialogPage page, IStatus status) {
		String message = status.getMessage();
		// An empty message becomes null, so the page shows no blank message line.
		if (message != null && message.length() == 0) {
			message = null;
		}
		switch (status.getSeverity()) {
		case IStatus.OK:
			page.setMessage(message, IMessageProvider.NONE);
			page.setErrorMessage(null);
			break;
		case IStatus.WARNING:
			page.setMessage(message, IMessageProvider.WARNING);
			page.setErrorMessage(null);
			break;
		case IStatus.INFO:
			page.setMessage(message, IMessageProvider.INFORMATION);
			page.setErrorMessage(null);
			break;
		// ERROR, and any other severity such as CANCEL, is shown as the error message, and the
		// normal message is cleared.
		default:
			page.setMessage(null);
			page.setErrorMessage(message);
			break;
		}
	}

}
