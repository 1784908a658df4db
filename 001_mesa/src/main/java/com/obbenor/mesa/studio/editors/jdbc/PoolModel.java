/*
 * Groups pool properties by pool name, where each pool maps a property suffix such as ".url" to
 * the list of entries parsed for it. createPoolEntry matches a key against the known suffixes and
 * creates the pool and its list on first use, so pools appear as lines are read. addPool and
 * deletePool change the set of pools directly.
 */
package com.obbenor.mesa.studio.editors.jdbc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class PoolModel {
	public static final String DRIVER = ".driver";
	public static final String URL = ".url";
	public static final String DBNAME = ".dbname";
	public static final String STORAGEGROUP = ".storagegroup";
	public static final String USER = ".user";
	public static final String PASSWORD = ".password";
	public static final String MAXCONN = ".maxconn";
	public static final String VARDATACLNAME = ".varDataClassName";
	public static final String STORPROCCLNAME = ".storedProcClassName";
	public static final String CATALOG = ".catalog";
	public static final String TYPE = ".type";
	public static final String TOR = ".testOnReserve";
	public static final String TORQUERY = ".testOnReserveQuery";
	public static final String BLOBPAGESIZE = ".blobPageSize";
	public static final String COMPRESSBLOB = ".compressBlob";
	public static final String DBVENDOR = ".dbvendor";
	
	/**
	 * The first suffix that a key ends with wins, so the order of this array decides the match.
	 */
	private static final String[] poolStrings = {
		DRIVER, URL, DBNAME, STORAGEGROUP, USER, PASSWORD, MAXCONN,
		VARDATACLNAME, STORPROCCLNAME, CATALOG, TYPE, TOR, TORQUERY, BLOBPAGESIZE,
		COMPRESSBLOB, DBVENDOR
	};
	
	private TreeMap pools = new TreeMap();
	public void clear() {
		pools.clear();
	}
	
	public Object[] getPools() {
		return pools.keySet().toArray();
	}
	
	public HashMap getPool(String poolName) {
		return (HashMap)pools.get(poolName);
	}
	
	/**
	 * An existing pool of the same name is replaced by an empty one, so callers check for
	 * duplicates first.
	 */
	public void addPool(String poolName) {
		pools.put(poolName, new HashMap());
	}

	public void deletePool(String poolName) {
		pools.remove(poolName);
	}
	
	public PoolEntry createPoolEntry(String prop, String val) {
		for (int i = 0 ; i < poolStrings.length ; i++) {
			String ps = poolStrings[i];
			if (prop.endsWith(ps)) {
				// The pool name is the key minus the suffix, so "main.maxconn" gives pool "main",
				// and a key equal to a suffix gives an empty pool name.
				String poolName = prop.substring(0, prop.length()-ps.length());
				HashMap pool = (HashMap) pools.get(poolName);
				if (pool == null) {
					pool = new HashMap();
					pools.put(poolName, pool);
				}
				// A list, not a single value, so a property repeated for one pool keeps one entry
				// per parsed line.
				ArrayList list = (ArrayList)pool.get(ps);
				if (list == null) {
					list = new ArrayList();
					pool.put(ps, list);
				}
				PoolEntry e = new PoolEntry(poolName, ps, val);
				list.add(e);
				return e;
			}
		}
		// not a known pool property
		return null;
	}
}
