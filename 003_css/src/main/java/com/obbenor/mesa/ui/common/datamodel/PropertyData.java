/*
 * An immutable name and type pair: only the constructor sets the fields, and null is kept as
 * given.
 */
package com.obbenor.mesa.ui.common.datamodel;

/**
 * One property a DataModel shows: its bean property name and its type.
 */
public class PropertyData {

	private String name;
	private Class type;

	public PropertyData(String name, Class type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Class getType() {
		return type;
	}
}
