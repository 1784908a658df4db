/*
 * Stand-in for the maker's class of the same name, which can't be had: only the members the studio
 * calls. A servlet command as the CommandRunner servlet lists it (listresources=true answers a
 * Java-serialised HashMap of these). The label, progress-events and parameter-names strings are
 * message keys that the studio resolves in its own bundle.
 */
package com.obbenor.woodstock.services.webdav.client;

import java.io.Serializable;

public class CommandInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The keep-alive line a command runner sends while a command is busy but silent. */
	public static final String cLife = "-l@";

	private final String name;
	private final String command;
	private final String category;
	private final String labelName;
	private final boolean hidden;
	private final boolean inputRequired;
	private final String progressEvents;
	private final String actionParameterNames;

	public CommandInfo(String name, String command, String category, String labelName, boolean hidden,
			boolean inputRequired, String progressEvents, String actionParameterNames) {
		this.name = name;
		this.command = command;
		this.category = category;
		this.labelName = labelName;
		this.hidden = hidden;
		this.inputRequired = inputRequired;
		this.progressEvents = progressEvents;
		this.actionParameterNames = actionParameterNames;
	}

	public String getName() { return name; }
	public String getCommand() { return command; }
	public String getCategory() { return category; }
	public String getLabelName() { return labelName; }
	public boolean isHidden() { return hidden; }
	public boolean isInputRequired() { return inputRequired; }
	public String getProgressEvents() { return progressEvents; }
	public String getActionParameterNames() { return actionParameterNames; }
}
