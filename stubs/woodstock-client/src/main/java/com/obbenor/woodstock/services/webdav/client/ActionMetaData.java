/*
 * Stand-in for the maker's class of the same name, which can't be had: only the members the studio
 * calls. One server action: a servlet command (from CommandInfo) or a gisControl action (from
 * DAVActionHelper.listMetaData, which also sets the URI and the user-defined properties).
 *
 * String formats:
 *   progress events  "event text:strength;event text:strength" (strength 1 when left out)
 *   parameter names  "name,[optional name],..." (a name in square brackets is optional)
 */
package com.obbenor.woodstock.services.webdav.client;

import java.util.HashMap;

public class ActionMetaData {

	/** An output text that marks progress, and how many work units it stands for. */
	public static class ProgressEvent {
		private final String eventString;
		private final int eventStrength;

		public ProgressEvent(String event) {
			int colon = event.lastIndexOf(':');
			int strength = 1;
			if (colon > 0) {
				try {
					strength = Integer.parseInt(event.substring(colon + 1).trim());
					event = event.substring(0, colon);
				} catch (NumberFormatException e) {
					// no strength given: the colon belongs to the text
				}
			}
			eventString = event.trim();
			eventStrength = strength;
		}

		public String getEventString() { return eventString; }
		public int getEventStrength() { return eventStrength; }
	}

	private final String command;
	private final String labelName;
	private final boolean hidden;
	private final boolean inputRequired;
	private final ProgressEvent[] progressEvents;
	private final String[] parameters;
	private final boolean[] required;
	String uri;
	final HashMap userDefinedProps = new HashMap();

	/** name and category are not kept: nothing asks for them. */
	public ActionMetaData(String name, String command, String category, String labelName, boolean hidden,
			boolean inputRequired, String progressEvents, String parameterNames) {
		this.command = command;
		this.labelName = labelName;
		this.hidden = hidden;
		this.inputRequired = inputRequired;
		String[] events = split(progressEvents, ";");
		this.progressEvents = new ProgressEvent[events.length];
		for (int i = 0; i < events.length; i++)
			this.progressEvents[i] = new ProgressEvent(events[i]);
		parameters = split(parameterNames, ",");
		required = new boolean[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			String p = parameters[i];
			required[i] = !(p.startsWith("[") && p.endsWith("]"));
			if (!required[i])
				parameters[i] = p.substring(1, p.length() - 1).trim();
		}
	}

	private static String[] split(String list, String separator) {
		if (list == null || list.trim().length() == 0)
			return new String[0];
		return list.trim().split("\\s*" + separator + "\\s*");
	}

	public String getLabelName() { return labelName; }
	/** The command name the CommandRunner servlet knows this action by. */
	public String getServletCommandName() { return command; }
	/** The action's WebDAV URI; null for servlet commands. */
	public String getUri() { return uri; }
	public boolean isHiddenCommand() { return hidden; }
	public boolean isInputRequired() { return inputRequired; }
	public ProgressEvent[] getProgressEvents() { return progressEvents; }
	public int getCommandParameterCount() { return parameters.length; }
	public String getCommandParameter(int i) { return parameters[i]; }
	public boolean isCommandParameterRequired(int i) { return required[i]; }
	/** Further properties of a gisControl action, e.g. "orderIndex". */
	public HashMap getUserDefinedProps() { return userDefinedProps; }
}
