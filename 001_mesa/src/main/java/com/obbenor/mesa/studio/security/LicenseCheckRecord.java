/*
 * Holds the server host, port, user and password plus a set of licensed module names, and stores
 * them in a cache file with Java serialization. saveToFile writes an int revision and then the
 * five fields in a fixed order. loadFromCacheFile reads them back in that same order and returns
 * null instead of throwing when anything fails. The copy constructor gives the copy its own module
 * set, so adding or removing modules on a copy leaves the original unchanged.
 */
package com.obbenor.mesa.studio.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;

/**
 * A record for storing all checkables and the password for the license server.
 * It can be also saved for caching.
 */
public class LicenseCheckRecord
{

	private String	  host;
	private String	  port;
	private String	  user;
	private String	  password;
	/**
	 * Raw set of module name strings, in which duplicates collapse, so adding a module twice
	 * leaves a single entry.
	 */
	private HashSet	  modules;

	/**
	 * Constuct a new empty object.
	 */
	public LicenseCheckRecord()
	{
		// loadFromCacheFile also starts from this form and then overwrites every field.
		host		= ""; //$NON-NLS-1$
		port		= ""; //$NON-NLS-1$
		user		= ""; //$NON-NLS-1$
		password	= ""; //$NON-NLS-1$
		modules		= new HashSet();
	}

	/**
	 * Construct a new object with host,port,user and password.
	 * 
	 * @param host -
	 *            host for accessing the server
	 * @param port -
	 *            port for accessing the server
	 * @param user -
	 *            username for accessing the server
	 * @param password -
	 *            password for accessing the server
	 */
	public LicenseCheckRecord(String host, String port, String user, String password)
	{
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
		modules = new HashSet();
	}

	/**
	 * Construct a new object from an existing one, cloning everthing.
	 * 
	 * @param checkRecord
	 *            a license check record to clone
	 */
	public LicenseCheckRecord(LicenseCheckRecord checkRecord)
	{
		this.host = checkRecord.host;
		this.port = checkRecord.port;
		this.user = checkRecord.user;
		this.password = checkRecord.password;
		// HashSet.clone is shallow: the set itself is new, but the module name strings are shared,
		// which has no effect because strings are immutable.
		this.modules = (HashSet) checkRecord.modules.clone();

	}

	/**
	 * Holds the revision number for the serialized version of this object. If
	 * the object is changed in a region that changes the structure the
	 * currentVersion has to be incremented for saving changes.
	 */
	private static int	REVISION	= 1;

	/**
	 * Check if a module has is licensed.
	 * 
	 * @param module
	 *            the name of the module to check.
	 * @return <code>true</code> if the module identified by name is licensed,
	 *         <code>false</code> otherwise
	 */
	public boolean isModuleLicensed(String module)
	{
		// Exact, case-sensitive match on the module name through String.equals.
		return modules.contains(module);
	}

	/**
	 * Adds a module as licensed.
	 * 
	 * @param module
	 *            the name of the module to mark as licensed
	 */
	public void addLicensedModule(String module)
	{
		modules.add(module);
	}

	/**
	 * Remove a module from the list of licensed modules.<br>
	 * After the modules it wont be contained in the list anymore.
	 * 
	 * @param module
	 *            the name of the module to remove
	 * @return <code>true</code> if the module was actually contained and has
	 *         been removed, <code>false</code> otherwise
	 */
	public boolean removeLicensedModule(String module)
	{
		return modules.remove(module);
	}

	/**
	 * Saves the license cache to the given file.
	 * 
	 * @param cacheFile
	 *            the file where to store the cached information.
	 * @throws IOException
	 *                if the file cant be created, or the parent directory cant
	 *                be created, or the file cannot be written to.
	 */
	public void saveToFile(File cacheFile) throws IOException
	{
		//create a object output stream
		ObjectOutputStream oos = null;

		try
		{
			// Missing parent directories are created first. The mkdirs result is not checked, so
			// if they cannot be created the failure shows up as an IOException from the
			// FileOutputStream below.
			if (!cacheFile.getParentFile().exists())
			{
				cacheFile.getParentFile().mkdirs();
			}

			// Layout is the REVISION int, then host, port, user, password and the module set as
			// objects; loadFromCacheFile depends on exactly this order.
			oos = new ObjectOutputStream(new FileOutputStream(cacheFile));

			//write the members to the stream
			oos.writeInt(REVISION); //version of this object
			oos.writeObject(host);
			oos.writeObject(port);
			oos.writeObject(user);
			oos.writeObject(password);
			oos.writeObject(modules);
		}
		finally
		{
			// The stream is closed on success and on failure alike, and an error from close
			// propagates to the caller.
			if (oos != null)
			{
				oos.close();
			}
		}

	}

	/**
	 * Loads the file that must have been serialized from an object of this
	 * class.<br>
	 * If the file corresponds to a newer revision of this cache object it
	 * will return <code>null</code> otherwise it will return the restored
	 * record.
	 * 
	 * @param cacheFile
	 *            the file where to load the license record from
	 * @return the loaded license check record or <code>null</code> if an
	 *         error occured during reading the file or the the file
	 *         corresponds to a newer version of this class
	 */
	public static LicenseCheckRecord loadFromCacheFile(File cacheFile)
	{
		ObjectInputStream in = null;
		try
		{// that try catch we do here, because should something wrong
			// wee not have to crash
			in = new ObjectInputStream(new FileInputStream(cacheFile));
			// check the version of the file
			int rev = in.readInt();
			// A file from a higher revision gives null, while an equal or lower revision is read
			// with the current layout. For example, with REVISION at 1 a file that starts with 2
			// returns null.
			if (rev > REVISION)
			{
				//we were not are able to read the file from a future version
				return null;
			}
			//create an empty object
			LicenseCheckRecord rec = new LicenseCheckRecord();

			// Each cast throws ClassCastException if the stored object has another type, and the
			// handler below turns that into a null result.
			rec.host = (String) in.readObject();
			rec.port = (String) in.readObject();
			rec.user = (String) in.readObject();
			rec.password = (String) in.readObject();
			rec.modules = (HashSet) in.readObject();

			return rec;
		}
		catch (IOException e)
		{
			// Any read error, including a missing file (FileNotFoundException) or a truncated
			// stream (EOFException), yields null, which checkLicense treats as having no cached
			// record.
			return null;
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
		catch (ClassCastException e)
		{
			return null;
		}
		finally
		{
			if (in != null)
			{
				try
				{
					// Close errors are swallowed, so they cannot replace the record or the null
					// that was already chosen.
					in.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * Returns the username to store in the license server license request
	 * record caching.
	 * 
	 * @return user
	 */
	public String getUsername()
	{
		return user;
	}

	/**
	 * Sets the username to store in the license server license request record
	 * caching.
	 * 
	 * @param u
	 *            user
	 */
	public void setUsername(String u)
	{
		user = u;
	}

	/**
	 * Returns the password to store in the license server license request
	 * record caching.
	 * 
	 * @return password
	 */
	public String getPassword()
	{
		return password;
	}

	/**
	 * Sets the password to store in the license server license request record
	 * caching.
	 * 
	 * @param p
	 *            password
	 */
	public void setPassword(String p)
	{
		password = p;
	}

	/**
	 * Returns the host to store in the license server license request record
	 * caching.
	 * 
	 * @return host
	 */
	public String getHost()
	{
		return host;
	}

	/**
	 * Sets the host to store in the license server license request record
	 * caching.
	 * 
	 * @param h
	 *            hostname
	 */
	public void setHost(String h)
	{
		host = h;
	}

	/**
	 * Returns the port to store in the license server license request record
	 * caching.
	 * 
	 * @return port
	 */
	public String getPort()
	{
		return port;
	}

	/**
	 * Sets the port to store in the license server license request record
	 * caching.
	 * 
	 * @param p
	 *            port
	 */
	public void setPort(String p)
	{
		port = p;
	}

}
