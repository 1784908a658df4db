/*
 * Holds the label and the required flag of one check-in file slot; both are set once in the
 * constructor and only read afterwards.
 */
package com.obbenor.mesa.studio.wizards;

/**
 * One file slot of a check-in: its label and whether a file must be given for it.
 */
public class CheckinFileEntry {

	private String label;
	private boolean required;

	public CheckinFileEntry(String label, boolean required) {
		this.label = label;
		this.required = required;
	}

	public String getLabel() {
		return label;
	}

	public boolean isRequired() {
		return required;
	}
}
