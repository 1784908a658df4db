/*
 * A changeable IStatus for a wizard page, holding one severity and its message. setInfo,
 * setWarning and setError replace both together, so the last call wins. The queries compare the
 * stored severity with the IStatus constants; the status never has children or an exception.
 */
package com.obbenor.mesa.servicesdk.core;

import com.obbenor.mesa.servicesdk.ServiceSDKPlugin;

import org.eclipse.core.runtime.IStatus;

/**
 * A changeable status of a wizard page: OK, or an information, warning or error with its message.
 */
public class StatusInfo implements IStatus {

	private String fStatusMessage;
	private int fSeverity;

	/**
	 * An OK status.
	 */
	public StatusInfo() {
		// A new status is OK with a null message.
		this(OK, null);
	}

	public StatusInfo(int severity, String message) {
		fStatusMessage = message;
		fSeverity = severity;
	}

	/**
	 * Makes it an information status.
	 */
	public void setInfo(String infoMessage) {
		fStatusMessage = infoMessage;
		fSeverity = IStatus.INFO;
	}

	/**
	 * Makes it a warning status.
	 */
	public void setWarning(String warningMessage) {
		fStatusMessage = warningMessage;
		fSeverity = IStatus.WARNING;
	}

	/**
	 * Makes it an error status whose message is the title, followed by the detail if there is
	 * one: "title: detail".
	 */
	public void setError(String title, String detail) {
		// For example, setError("Cannot read", "file.xml") gives "Cannot read: file.xml"; with a
		// null detail the message is just "Cannot read".
		fStatusMessage = (detail == null) ? title : title + ": " + detail; //$NON-NLS-1$
		fSeverity = IStatus.ERROR;
	}

	public boolean isOK() {
		return fSeverity == IStatus.OK;
	}

	public boolean isInfo() {
		return fSeverity == IStatus.INFO;
	}

	public boolean isWarning() {
		return fSeverity == IStatus.WARNING;
	}

	public boolean isError() {
		return fSeverity == IStatus.ERROR;
	}

	public String getMessage() {
		return fStatusMessage;
	}

	public int getSeverity() {
		return fSeverity;
	}

	public boolean matches(int severityMask) {
		// The IStatus severities are bit flags and OK is 0, so an OK status matches no mask.
		return (fSeverity & severityMask) != 0;
	}

	public boolean isMultiStatus() {
		return false;
	}

	public IStatus[] getChildren() {
		// Returns an empty array, never null.
		return new IStatus[0];
	}

	public int getCode() {
		// The code is the severity itself.
		return fSeverity;
	}

	public Throwable getException() {
		return null;
	}

	public String getPlugin() {
		return ServiceSDKPlugin.getPluginId();
	}

	public String toString() {
		return "StatusInfo " + fSeverity + ": " + fStatusMessage; //$NON-NLS-1$ //$NON-NLS-2$
	}

}
