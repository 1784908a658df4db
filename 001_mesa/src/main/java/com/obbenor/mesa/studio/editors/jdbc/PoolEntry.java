/*
 * Makes a PropEntry for a pool property whose key is the pool name plus the suffix, so pool1 and
 * .url give pool1.url.
 */
package com.obbenor.mesa.studio.editors.jdbc;

import com.obbenor.mesa.studio.editors.properties.PropEntry;

/**
 * One property of a connection pool: the line <pool><suffix>=<value> of the file.
 */
public class PoolEntry extends PropEntry {

	public PoolEntry(String poolName, String suffix, String value) {
		super(poolName + suffix, null, value);
	}
}
