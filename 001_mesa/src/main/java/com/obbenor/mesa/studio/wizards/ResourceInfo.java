package com.obbenor.mesa.studio.wizards;

/**
 * Holds the name of a resource and the name of the file used as its
 * content; instances are ordered by resource name.
 */
public class ResourceInfo implements Comparable
{

	private String name;
	private String filename;

	public ResourceInfo(String name, String filename)
	{
		this.name = name;
		this.filename = filename;
	}

	public int compareTo(Object o)
	{
		ResourceInfo other = (ResourceInfo) o;
		// Compares by name only, so a null name throws NullPointerException. Because equals is not
		// overridden, two entries with the same name compare as 0 without being equal.
		return this.name.compareTo(other.name);
	}

	public String getName()
	{
		return this.name;
	}

	public String getFilename()
	{
		return this.filename;
	}

	public String toString()
	{
		// Shows the filename even though ordering uses the name.
		return this.filename;
	}
}
