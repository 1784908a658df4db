/*
 * Stand-in for the maker's class of the same name, which can't be had: only the members the studio
 * calls. The running output of a gisControl action and the ID to cancel it by.
 */
package com.obbenor.woodstock.services.webdav.server;

import java.io.InputStream;

public class CommandResult {

	private final InputStream dataStream;
	private final String commandID;

	public CommandResult(InputStream dataStream, String commandID) {
		this.dataStream = dataStream;
		this.commandID = commandID;
	}

	public InputStream getDataStream() { return dataStream; }
	public String getCommandID() { return commandID; }
}
