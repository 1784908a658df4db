/*
 * Builds the Java sources of a new service by filling the plug-in's text templates with values
 * taken from a ServiceProfile and writing the results into the project's source folder. The
 * constructor stores the project and profile. generate derives the package folder and builds a
 * key-value map, then runs each template through generateFromTemplate. That method emits
 * conditional blocks or hands unselected ones to skipIf, and it passes every emitted line through
 * replaceTokens. Each result is buffered in a StringWriter and then written to a new or existing
 * IFile.
 */
package com.obbenor.mesa.servicesdk.ui.wizards.newprojectoperation;

import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.ServiceSDKPlugin;
import com.obbenor.mesa.servicesdk.ui.editors.ServiceProfile;
import com.obbenor.mesa.studio.tools.Kit;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.pde.core.plugin.IPluginReference;

/***
 *
 * Generates the Java source files of a new service from the plug-in's text templates.
 *
 */
public class ServiceSDKClassCodeGenerator {

	/**
	 * Service profile
	 */
	private ServiceProfile				mServiceProfile		= null;

	/**
	 * Eclipse project. 
	 */
	private IProject					fProject;

	/**
	 * The qualified name of the " BigA " class to generate. 
	 */
	private String						fQualifiedClassName;

	/**
	 * Set by generate from the text before the last dot of fQualifiedClassName and published to
	 * templates as PACKAGE.
	 */
	private String						fPackageName		= null;

	public ServiceSDKClassCodeGenerator(IProject project, ServiceProfile serviceProfile) {
		fProject                      = project;
		mServiceProfile               = serviceProfile;
		// The profile's full package name is treated as a qualified name: generate keeps only the
		// part before its last dot, so "a.b.Svc" yields package "a.b".
		fQualifiedClassName           = serviceProfile.getFullPackageName();
	}

	public IFile[] generate(final IProgressMonitor monitor) throws CoreException {
		// compute package name
        int lastDot = fQualifiedClassName.lastIndexOf('.');
        // With no dot the package is empty, and the folder path below reduces to the source folder
        // alone.
        String packageName = lastDot == -1 ? "" : fQualifiedClassName.substring(0, lastDot); //$NON-NLS-1$
        fPackageName = packageName;

        Vector<IFile> allFiles = new Vector<IFile>();    // vector of IFiles
        IFile retFiles[] = null;    // array of IFiles
       
        // Create the package
        IPath path = new Path(packageName.replace('.', '/'));
        boolean isErrorOccured = false; 
       
        // The package path is appended to the source folder, e.g. package "a.b" becomes "<source
        // folder>/a/b".
        path = new Path(Messages.getString("Project_SourceFolderName")).append(path);
        // The package folder is created before any getFile/create call so the generated files have
        // a parent folder.
        NewServiceOperationCoreUtility.createFolder(fProject.getFolder(path), true, true, null);
        
		// Keys match the #KEY# tokens and #IF/#IFNOT names in the templates. String values are
		// substituted into the text. Boolean flags are only tested for presence, and a flag used
		// as a token would fail the String cast in replaceTokens.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("BIGACLASS", mServiceProfile.getBigAClassname());
		map.put("LITTLEACLASS", mServiceProfile.getLittleaClassname());
		map.put("RMIINTF", mServiceProfile.getServiceInterfaceClassname());
		map.put("MESSAGECLASS", mServiceProfile.getMessageClassname());
		map.put("PACKAGE", fPackageName);
		map.put("RESOURCES", mServiceProfile.getResource());

		// A flag is added only when it is true, because the template directives test for a missing
		// key rather than for false.
		if (mServiceProfile.getUseDocuments().equalsIgnoreCase("Enabled")) {
			map.put("USEDOCUMENTS", Boolean.TRUE);
		}

		if (mServiceProfile.isAdapter()) {
			map.put("ISADAPTER", Boolean.TRUE);
		}

		String storageType = mServiceProfile.getStorageType();
		// Any storage type other than these three leaves STORAGETYPE and every storage flag unset,
		// so a #STORAGETYPE# token would raise "Unmapped key".
		if (storageType.equals("System Default")) {
			map.put("STORAGETYPE", "System Default");
			map.put("DEFAULTSTORAGE", Boolean.TRUE);

		} else if (storageType.equals("Database")) {
			map.put("STORAGETYPE", "Database");
			map.put("DBSTORAGE", Boolean.TRUE);

		} else if (storageType.equals("File System")) {
			map.put("STORAGETYPE", "File System");
			map.put("FSSTORAGE", Boolean.TRUE);
		}
		
		// Every generated file goes through the same steps: render into a StringWriter, flush,
		// encode with the project's default charset, then create the file or overwrite it.
		monitor.subTask(Messages.getString("NewProjectCreationOperation_buildJavaBigA"));
		IFile bigAFile = fProject.getFile(path.append(mServiceProfile.getBigAFilename()));
		allFiles.add(bigAFile);
		StringWriter bigAStringWriter = new StringWriter();
		PrintWriter out = new PrintWriter(bigAStringWriter);
		// A template failure is logged and flagged, but whatever text was rendered before it is
		// still written to the file below.
		try {
			generateFromTemplate("BigA.txt", out, map);

		} catch (Exception e) {
			ServiceSDKPlugin.logException(e);
			isErrorOccured = true;
		}
		// flush the print writer so any last data reaches the string writer.
		out.flush();

		try {
			bigAStringWriter.close();
			ByteArrayInputStream bigAInputStream = new ByteArrayInputStream(bigAStringWriter.toString().getBytes(
				fProject.getDefaultCharset()));
			// write the content to the file.
			if (bigAFile.exists()) {
				// An existing file is overwritten with force off and local history kept.
				bigAFile.setContents(bigAInputStream, false, true, monitor);
			} else {
				bigAFile.create(bigAInputStream, false, monitor);
			}

			bigAInputStream.close();

		} catch (IOException ioe) {
			ServiceSDKPlugin.logException(ioe);
			isErrorOccured = true;
		}
		// One unit of work is reported per file, which makes 2 units, or 4 for an adapter.
		monitor.worked(1);

		// Adapters also get the LittleA class and the RMI interface, so generate returns four
		// files instead of two.
		if (mServiceProfile.isAdapter()) {
			monitor.subTask(Messages.getString("NewProjectCreationOperation_buildJavaLittleA"));
			IFile littleAFile = fProject.getFile(path.append(mServiceProfile.getLittleaFilename()));
			allFiles.add(littleAFile);
			StringWriter littleAStringWriter = new StringWriter();
			out = new PrintWriter(littleAStringWriter);
			try {
				generateFromTemplate("LittleA.txt", out, map);

			} catch (Exception e) {
				ServiceSDKPlugin.logException(e);
				isErrorOccured = true;
			}
			// flush the print writer so any last data reaches the string writer.
			out.flush();

			try {
				littleAStringWriter.close();
				ByteArrayInputStream littleAInputStream = new ByteArrayInputStream(littleAStringWriter.toString()
					.getBytes(fProject.getDefaultCharset()));
				// write the content to the file.
				if (littleAFile.exists()) {
					littleAFile.setContents(littleAInputStream, false, true, monitor);
				} else {
					littleAFile.create(littleAInputStream, false, monitor);
				}

				littleAInputStream.close();

			} catch (IOException ioe) {
				ServiceSDKPlugin.logException(ioe);
				isErrorOccured = true;
			}
			monitor.worked(1);

			monitor.subTask(Messages.getString("NewProjectCreationOperation_buildJavaRMIIterface"));
			IFile rmiFile = fProject.getFile(path.append(mServiceProfile.getServiceInterfaceFilename()));
			allFiles.add(rmiFile);
			StringWriter rmiStringWriter = new StringWriter();
			out = new PrintWriter(rmiStringWriter);
			try {
				generateFromTemplate("RMI.txt", out, map);

			} catch (Exception e) {
				ServiceSDKPlugin.logException(e);
				isErrorOccured = true;
			}
			// flush the print writer so any last data reaches the string writer.
			out.flush();

			try {
				rmiStringWriter.close();
				ByteArrayInputStream rmiInputStream = new ByteArrayInputStream(rmiStringWriter.toString().getBytes(
					fProject.getDefaultCharset()));
				// write the content to the file.
				if (rmiFile.exists()) {
					rmiFile.setContents(rmiInputStream, false, true, monitor);
				} else {
					rmiFile.create(rmiInputStream, false, monitor);
				}

				rmiInputStream.close();

			} catch (IOException ioe) {
				ServiceSDKPlugin.logException(ioe);
				isErrorOccured = true;
			}
			monitor.worked(1);
		}

		// The messages class is generated for every service, adapter or not.
		monitor.subTask(Messages.getString("NewProjectCreationOperation_buildJavaMessageManager"));
		IFile messageFile = fProject.getFile(path.append(mServiceProfile.getMessageClassnameFileName()));
		allFiles.add(messageFile);
		StringWriter messgageStringWriter = new StringWriter();
		out = new PrintWriter(messgageStringWriter);
		try {
			generateFromTemplate("Messages.txt", out, map);

		} catch (Exception e) {
			ServiceSDKPlugin.logException(e);
			isErrorOccured = true;
		}
		// flush the print writer so any last data reaches the string writer.
		out.flush();

		try {
			messgageStringWriter.close();
			ByteArrayInputStream messgageInputStream = new ByteArrayInputStream(messgageStringWriter.toString()
				.getBytes(fProject.getDefaultCharset()));
			// write the content to the file.
			if (messageFile.exists()) {
				messageFile.setContents(messgageInputStream, false, true, monitor);
			} else {
				messageFile.create(messgageInputStream, false, monitor);
			}

			messgageInputStream.close();

		} catch (IOException ioe) {
			ServiceSDKPlugin.logException(ioe);
			isErrorOccured = true;
		}
		monitor.worked(1);

        // On any logged error the method returns null, even though some files may already have
        // been written.
        if (isErrorOccured == false) {
        	retFiles = new IFile[allFiles.size() ];
        	int i = 0; 
        	Iterator<IFile> iter = allFiles.iterator();
        	while (iter.hasNext()) { 
        		retFiles[i++] = iter.next();
        	}
        } 
        
		// array of IFiles for the new service class files, or null if any error occurred
		return retFiles;
	}

	/**
	 * Generate java code from the given template, handling #IF / #IFNOT / #ENDIF blocks
	 * and replacing #KEY# tokens with values from the map.
	 * @throws IOException
	 */
	private void generateFromTemplate(String templateName, PrintWriter out, HashMap map) throws IOException, ParseException {
		// The base directory is joined directly to "templates", so it must already end with a path
		// separator.
		String baseDir = Kit.getPlugInBaseDir(ServiceSDKPlugin.getPluginId(), ServiceSDKPlugin.getPluginVersion());
		String filename = baseDir + "templates"  + '/' + templateName;

		// Templates are decoded with the platform default charset, while the output is encoded
		// with the project's charset.
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
		try {
			// Counts the open #IF/#IFNOT blocks whose content is being emitted. Blocks that are
			// skipped are consumed entirely by skipIf and never counted here.
			int ifLevel = 0;
			String s;
			while ((s = in.readLine()) != null) {
				// The key is the exact rest of the line after "#IF ", so trailing spaces become
				// part of the key and make it miss.
				if (s.startsWith("#IF ")) {
					String key = s.substring(4);
					if (map.get(key) == null) {
						skipIf(in);
					} else {
						ifLevel++;
					}
				} else if (s.startsWith("#IFNOT ")) {
					String key = s.substring(7);
					if (map.get(key) != null) {
						skipIf(in);
					} else {
						ifLevel++;
					}
				} else if (s.startsWith("#ENDIF")) {
					// Closes the innermost emitted block. A stray #ENDIF throws, but an #IF left
					// open at end of file is not reported.
					ifLevel--;
					if (ifLevel < 0) {
						throw new ParseException("Unmatched #ENDIF: " + s, 0);
					}
				} else {
					// Directive lines are never printed; only ordinary lines reach the output,
					// after token replacement.
					s = replaceTokens(s, map);
					out.println(s);
				}
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Replaces each #KEY# pair, rescanning from the start after every substitution. For example,
	 * "class #BIGACLASS# {" with BIGACLASS=Foo becomes "class Foo {". A value that contains '#' is
	 * parsed again, and a lone '#' in the template throws.
	 */
	private String replaceTokens(String s, HashMap map) throws ParseException {
		int p1;
		int p2;
		while ((p1 = s.indexOf('#')) != -1) {
			p2 = s.indexOf('#', p1 + 1);
			if (p2 == -1) {
				throw new ParseException("Unmatched #: " + s, 0);
			}
			String key = s.substring(p1 + 1, p2);
			String value = (String) map.get(key);
			if (value == null) {
				throw new ParseException("Unmapped key: " + key, 0);
			}
			s = s.substring(0, p1) + value + s.substring(p2 + 1);
		}
		return s;
	}

	/**
	 * Starts at depth 1 for the #IF that failed, counts nested #IF/#IFNOT lines, and consumes
	 * lines up to and including the matching #ENDIF. At end of file it simply returns.
	 */
	private void skipIf(BufferedReader in) throws IOException {
		int ifLevel = 1;
		String s;
		while ((s = in.readLine()) != null) {
			// This checks "#IFNOT" without the trailing space that generateFromTemplate requires,
			// so the two methods can count different lines as openers.
			if (s.startsWith("#IF ") || s.startsWith("#IFNOT")) {
				ifLevel++;
			} else if (s.startsWith("#ENDIF")) {
				ifLevel--;
				if (ifLevel == 0) {
					break;
				}
			}
		}
	}

    /**
     * The list is never filled, so this always returns an empty array.
     */
    public IPluginReference[] getDependencies() {
        ArrayList<IPluginReference> ret = new ArrayList<IPluginReference>();
        return ret.toArray(new IPluginReference[ret.size()]);
    }



}
