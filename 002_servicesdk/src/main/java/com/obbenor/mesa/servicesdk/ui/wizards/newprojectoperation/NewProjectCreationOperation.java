/*
 * Builds or completes a workspace service project from the wizard's field data. execute drives one
 * fixed sequence: it opens the project and adds its natures, saves the service profile, sets the
 * Java classpath, runs the code generator, then writes build.properties, the service definition
 * XML, the language and message property files, the optional folders and the Ant export file. The
 * ServiceProfile built early is shared by every later step, so it must be created before them.
 * Each writer renders text into memory and then creates or overwrites the workspace file with the
 * project's default charset.
 */
package com.obbenor.mesa.servicesdk.ui.wizards.newprojectoperation;

import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.ServiceSDKPlugin;
import com.obbenor.mesa.servicesdk.core.ClasspathUtil;
import com.obbenor.mesa.servicesdk.ui.editors.ServiceProfile;
import com.obbenor.mesa.servicesdk.ui.wizards.IServiceSDKContentWizard;
import com.obbenor.mesa.servicesdk.ui.wizards.IServiceSDKFieldData;
import com.obbenor.mesa.servicesdk.ui.wizards.IServiceSDKProvider;
import com.obbenor.mesa.studio.tools.Kit;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.pde.core.build.IBuildEntry;
import org.eclipse.pde.core.build.IBuildModelFactory;
import org.eclipse.pde.internal.core.build.WorkspaceBuildModel;
import org.eclipse.pde.ui.IFragmentFieldData;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Creates the service project with its build.properties, service profile,
 * service definition, language and resource files, optional folders and Ant export file.
 */
public class NewProjectCreationOperation extends WorkspaceModifyOperation {
	/**
	 * Wizard input. Every step reads it, and it is never changed here.
	 */
	private IServiceSDKFieldData fData;
	/**
	 * Supplies the target project handle and its location for createProject.
	 */
	private IServiceSDKProvider fProjectProvider;
	/**
	 * Set only when generateServiceSourcecode runs, so it is null until execute reaches that step.
	 */
	private ServiceSDKClassCodeGenerator fGenerator;
	/**
	 * May be null. When present, it adds progress units and contributes extra bin.includes tokens
	 * to build.properties.
	 */
	private IServiceSDKContentWizard fContentWizard;
	/**
	 * False until execute completes. Then it is set to true, because contentWizardResult never
	 * changes from its initial value.
	 */
	private boolean fResult;
	/**
	 *
	 * @param data
	 * @param provider
	 * @param contentWizard
	 */
	public NewProjectCreationOperation(IServiceSDKFieldData data, IServiceSDKProvider provider, IServiceSDKContentWizard contentWizard) {
		fData = data;
		fProjectProvider = provider;
		fContentWizard = contentWizard;
	}
	/**
	 * Runs inside WorkspaceModifyOperation, so every resource change made here is applied as one
	 * workspace operation. A CoreException from any step aborts the remaining steps.
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException,
	InvocationTargetException, InterruptedException {
		// The total comes from getNumberOfWorkUnits. Each step below reports one unit, and
		// monitor.done() at the end completes the task whatever total was reported.
		monitor.beginTask(Messages.getString("NewProjectCreationOperation_creating"), getNumberOfWorkUnits()); //$NON-NLS-1$

		monitor.subTask(Messages.getString("NewProjectCreationOperation_project")); //$NON-NLS-1$
		IProject project = createProject();
		monitor.worked(1);

		monitor.subTask("CreateServiceProfileTask");
		// Must come before every later step, because they all read names, flags and the GUID from
		// the returned profile rather than from fData.
		ServiceProfile serviceProfile = createServiceProfileFile(project, monitor);
		monitor.worked(1);

		// createProject adds the Java nature when it is missing, so this check normally succeeds.
		// If it is false, the classpath step and its unit are skipped.
		if (project.hasNature(JavaCore.NATURE_ID) ) {
      monitor.subTask(Messages.getString("NewProjectCreationOperation_setClasspath")); //$NON-NLS-1$
      setClasspath(project, fData);
			monitor.worked(1);
		}
		// The generator gets a sub-monitor worth one unit of the parent task, so its own progress
		// fills that single unit.
		generateServiceSourcecode(project, serviceProfile, new SubProgressMonitor(monitor, 1) );
		// Create build.properties pde project extension file
		monitor.subTask(Messages.getString("NewProjectCreationOperation_buildPropertiesFile")); //$NON-NLS-1$
		createBuildPropertiesFile(project);
		monitor.worked(1);
		monitor.subTask(Messages.getString("NewProjectCreationOperation_buildServiceDefinition")); //$NON-NLS-1$
		createServiceSDKServiceDefinitionFile(project, serviceProfile, monitor);
		monitor.worked(1);
		monitor.subTask(Messages.getString("NewProjectCreationOperation_buildLanguageProperty")); //$NON-NLS-1$
		createLanguagePropertyFile(project, serviceProfile, monitor, "en"); //$NON-NLS-1$
		monitor.worked(1);
		monitor.subTask(Messages.getString("NewProjectCreationOperation_buildResource")); //$NON-NLS-1$
		createResourceFile(project, serviceProfile, monitor);
		monitor.worked(1);
		monitor.subTask(Messages.getString("NewProjectCreationOperation_buildOptionalFolders")); //$NON-NLS-1$
		createOptionalFolders(project, serviceProfile, monitor);
		monitor.worked(1);
		monitor.subTask(Messages.getString("NewProjectCreationOperation_buildAntBuildFile")); //$NON-NLS-1$
		createAntBuildFile(project, serviceProfile,monitor);
		monitor.worked(1);
		boolean contentWizardResult = true;
		monitor.done();
		fResult = contentWizardResult;
	}
	public boolean getResult() {
		return fResult;
	}
	
	/**
	 * Keeps the generator in fGenerator and runs it synchronously. Any CoreException it throws
	 * propagates out of execute.
	 */
	private void generateServiceSourcecode(IProject project, ServiceProfile serviceProfile, IProgressMonitor monitor) throws CoreException{
		fGenerator = new ServiceSDKClassCodeGenerator(project,  serviceProfile);
		fGenerator.generate(monitor);
	}
	/**
	 * @return the total work units for the progress monitor
	 */
	private int getNumberOfWorkUnits() {
		int numUnits = 10;
		if (fData.doRCPApplicationPlugin()) {
			numUnits = numUnits + 3;
		}
		if (fContentWizard != null) {
			numUnits = numUnits + 3;
		}
		return numUnits;
	}
	/**
	 * @return the created or existing project
	 * @throws CoreException
	 */
	private IProject createProject() throws CoreException {
		IProject project = fProjectProvider.getProject();
		if (!project.exists()) {
			NewServiceOperationCoreUtility.createProject(project, fProjectProvider.getLocationPath(), null);
			project.open(null);
		}
		if (!project.hasNature("com.obbenor.mesa.servicesdk.ServiceDefinitionAuditor")) {
			NewServiceOperationCoreUtility.addNatureToProject(project, "com.obbenor.mesa.servicesdk.ServiceDefinitionAuditor", null);
		}
		if (!project.hasNature(JavaCore.NATURE_ID)) {
			NewServiceOperationCoreUtility.addNatureToProject(project, JavaCore.NATURE_ID, null);
		}
		
		// A blank or whitespace-only source folder name skips folder creation. setClasspath then
		// uses the project root as the source entry.
		if (fData.getSourceFolderName().trim().length() > 0) {
			IFolder folder = project.getFolder(fData.getSourceFolderName());
			if (!folder.exists())
				NewServiceOperationCoreUtility.createFolder(folder, true, true, null);
		}
		return project;
	}
	
	/**
	 * @throws CoreException
	 */
	private void createBuildPropertiesFile(IProject project) throws CoreException {
		IFile file = project.getFile("build.properties"); //$NON-NLS-1$
		if (!file.exists()) {
			WorkspaceBuildModel model = new WorkspaceBuildModel(file);
			IBuildModelFactory factory = model.getFactory();
			IBuildEntry binEntry = factory.createEntry(IBuildEntry.BIN_INCLUDES);
			binEntry.addToken(fData instanceof IFragmentFieldData ? "fragment.xml" : "plugin.xml"); //$NON-NLS-1$ //$NON-NLS-2$
			// Without a library name, only bin.includes is written, with no source or output
			// entries.
			if (fData.getLibraryName() != null) {
				binEntry.addToken(fData.getLibraryName());
				if (fContentWizard != null) {
					String[] files = fContentWizard.getNewFiles();
					for (int j = 0; j < files.length; j++) {
						// contains prevents duplicate tokens when a wizard file has the same name
						// as the descriptor or the library.
						if (!binEntry.contains(files[j]))
							binEntry.addToken(files[j]);
					}
				}
				IBuildEntry entry = factory.createEntry(IBuildEntry.JAR_PREFIX + fData.getLibraryName());
				String srcFolder = fData.getSourceFolderName().trim();
				if (srcFolder.length() > 0) {
					// The folder gets a trailing separator, so a source folder "src" becomes
					// "src/". An empty name maps to ".", which means the project root.
					entry.addToken(new Path(srcFolder).addTrailingSeparator().toString());
				} else {
					entry.addToken("."); //$NON-NLS-1$
				}

				model.getBuild().add(entry);
				entry = factory.createEntry(IBuildEntry.OUTPUT_PREFIX + fData.getLibraryName());
				String outputFolder = fData.getOutputFolderName().trim();
				if (outputFolder.length() > 0) {
					entry.addToken(new Path(outputFolder).addTrailingSeparator().toString());
				} else {
					entry.addToken("."); //$NON-NLS-1$
				}

				model.getBuild().add(entry);
			}
			// binEntry is added last, after the library entries have been added to the model.
			model.getBuild().add(binEntry);
			model.save();
		}
	}
	
	/**
	 * Appends the wizard's GUID to the prefix. For example, prefix "Foo.label" with GUID "G1"
	 * gives "Foo.label.G1". The same keys are used as attribute values in the service definition
	 * and as property keys in the language file, which ties the two files together.
	 */
	private String generateLabel(String prefix){
		String uid = fData.getGUID();
		String label =  prefix  + "."+uid;
		return label;
	}
	/**
	 * @param project
	 * @param monitor
	 * @throws CoreException
	 */
	private void createServiceSDKServiceDefinitionFile(IProject project, ServiceProfile serviceProfile, IProgressMonitor monitor) throws CoreException {
		IPath path =   new Path("servicedefs");
		NewServiceOperationCoreUtility.createFolder(project.getFolder(path), true, true, null);
		
		String fileName = serviceProfile.getServiceName() + ".xml";
		
		IFile file = project.getFile(path.append(fileName));
		if (!file.exists()) {
			WorkspaceBuildModel model = new WorkspaceBuildModel(file);
			model.save();
		}
		
		StringWriter swriter = new StringWriter();
		PrintWriter writer = new PrintWriter(swriter);

		boolean isAdapter = serviceProfile.isAdapter();
		String jndiName  = serviceProfile.getJNDIName();
		String systemService =  "NO";
		// For a non-adapter service, both adapterClass and adapterType are written as "N/A", and
		// the profile's adapter fields are not read.
		String adapterClass = (isAdapter)? serviceProfile.getFullLittleaClassname() : "N/A";
		String adapterState = fData.getAdapterState();
		String adapterType = (isAdapter)? adapterState : "N/A";
		
		String serviceDescription = generateLabel(serviceProfile.getServiceName()+".description");

		String implementationType = "CLASS";
		String serviceLabel = generateLabel(serviceProfile.getServiceName()+".label");
		String serviceName = serviceProfile.getServiceName();
		String serviceType = serviceProfile.getServiceType();
		String serviceVersion  = serviceProfile.getServiceVersion();
		
		writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		writer.println("<SERVICES>");
		// Values are concatenated into the attributes exactly as they come from the profile and
		// fData.
		writer.println("    <SERVICE JNDIName=\"" + jndiName + "\""
				+ " SystemService=\"" + systemService + "\""
				+ " adapterClass=\"" + adapterClass + "\""
				+ " adapterType=\"" + adapterType + "\""
				+ " description=\"" + serviceDescription + "\""
				+ " implementationType=\"" + implementationType + "\""
				+ " label=\"" + serviceLabel + "\""
				+ " name=\"" + serviceName + "\""
				+ " type=\"" + serviceType + "\""
				+ " version=\"" + serviceVersion + "\""
				+ ">");
		// The three VARS sections (global, instance, wfd) are emitted empty.
		writer.println("        <VARS type=\"global\">");
		writer.println("        </VARS>");
		writer.println("        <VARS type=\"instance\">");
		writer.println("        </VARS>");
		writer.println("        <VARS type=\"wfd\">");
		writer.println("        </VARS>");
		writer.println("     </SERVICE>");
		writer.println("</SERVICES>");
		
		writer.flush();
		try {
			swriter.close();
			ByteArrayInputStream stream = new ByteArrayInputStream(swriter
					.toString()
					.getBytes(project.getDefaultCharset()));
			if (file.exists())
				file.setContents(stream, false, true, monitor);
			else
				file.create(stream, false, monitor);
			stream.close();
		} catch (UnsupportedEncodingException ue) {
			// Encoding and stream errors are only logged, so execute carries on to the next step.
			// CoreExceptions are rethrown and stop the whole operation.
			ServiceSDKPlugin.logException(ue);
		} catch (CoreException ce) {
			throw ce;
		} catch (IOException io) {
			ServiceSDKPlugin.logException(io);
		}

	}
	
	/**
	 * Each of the seven profile flags independently creates its top-level folder if it is absent.
	 * Disabled flags leave any existing folder untouched.
	 */
	private void createOptionalFolders(IProject project, ServiceProfile serviceProfile, IProgressMonitor monitor) throws CoreException { 
		if (serviceProfile.isOptionFolderDbEnabled()) {
			IFolder folder = project.getFolder("db");
			if (!folder.exists())
				NewServiceOperationCoreUtility.createFolder(folder, true, true, null);
		}
		
		if (serviceProfile.isOptionFolderMapsEnabled()) {
			IFolder folder = project.getFolder("maps");
			if (!folder.exists())
				NewServiceOperationCoreUtility.createFolder(folder, true, true, null);
		}
		if (serviceProfile.isOptionFolderBpmlEnabled()) {
			IFolder folder = project.getFolder("bpml");
			if (!folder.exists())
				NewServiceOperationCoreUtility.createFolder(folder, true, true, null);
		}
		if (serviceProfile.isOptionFolderImportEnabled()) {
			IFolder folder = project.getFolder("import");
			if (!folder.exists())
				NewServiceOperationCoreUtility.createFolder(folder, true, true, null);
		}
		if (serviceProfile.isOptionFolderFilesEnabled()) {
			IFolder folder = project.getFolder("files");
			if (!folder.exists())
				NewServiceOperationCoreUtility.createFolder(folder, true, true, null);
		}
		if (serviceProfile.isOptionFolderScriptsEnabled()) {
			IFolder folder = project.getFolder("scripts");
			if (!folder.exists())
				NewServiceOperationCoreUtility.createFolder(folder, true, true, null);
		}
		if (serviceProfile.isOptionFolderSchemaEnabled()) {
			IFolder folder = project.getFolder("schema");
			if (!folder.exists())
				NewServiceOperationCoreUtility.createFolder(folder, true, true, null);
		}
	}
	/**
	 * @param project
	 * @param monitor
	 * @throws CoreException
	 */
	private void createLanguagePropertyFile(IProject project, ServiceProfile serviceProfile, IProgressMonitor monitor, String language) throws CoreException {
		String serviceName = serviceProfile.getServiceName();
		String lang = (language.length() > 0) ? language : "en";
		IPath path =   new Path("/ui/properties/lang/"+lang);
		NewServiceOperationCoreUtility.createFolder(project.getFolder(path), true, true, null);
		
		String fileName = serviceName + "_" + language + ".properties";
		IFile file = project.getFile(path.append(fileName));
		
		if (!file.exists()) {
			WorkspaceBuildModel model = new WorkspaceBuildModel(file);
			model.save();
		}
		
		StringWriter swriter = new StringWriter();
		PrintWriter writer = new PrintWriter(swriter);

		writer.println("#");
		writer.println("# " + serviceName + " " + "Language File");
		writer.println("#");
		// The GUID is recorded as a comment line, not as a property.
		writer.println("# SERVICESDK_GUID="  + serviceProfile.getGUID() );
		writer.println("");
		// Writes the keys referenced by the label and description attributes of the service
		// definition, mapped to the profile's label and description text.
		writer.println(generateLabel(serviceName+".label")  + "=" + serviceProfile.getServiceLabel());
		writer.println(generateLabel(serviceName+".description")+ "=" + serviceProfile.getServiceDescription());
	
		writer.flush();
		try {
			swriter.close();
			ByteArrayInputStream stream = new ByteArrayInputStream(swriter
					.toString()
					.getBytes(project.getDefaultCharset()));
			if (file.exists())
				file.setContents(stream, false, true, monitor);
			else
				file.create(stream, false, monitor);
			stream.close();
		} catch (UnsupportedEncodingException ue) {
			ServiceSDKPlugin.logException(ue);
		} catch (CoreException ce) {
			throw ce;
		} catch (IOException io) {
			ServiceSDKPlugin.logException(io);
		}
		

	}

	/**
	 * Places the messages file in the package that is one level above the profile's full package,
	 * under the source folder named in Messages. For example, "com.acme.svc" gives <src>/com/acme.
	 * A package with no dot puts the file directly in the source folder.
	 */
	private void createResourceFile(IProject project, ServiceProfile serviceProfile, IProgressMonitor monitor) throws CoreException {
		
		String packageName = serviceProfile.getFullPackageName();
		int lastIdx = packageName.lastIndexOf(".");
		packageName = (lastIdx !=-1)? packageName.substring(0, lastIdx): "";
		
		IPath path =   new Path(Messages.getString("Project_SourceFolderName")).append(packageName.replace('.', '/'));		
		
		String fileName = serviceProfile.getResourceFileName();
		// No folder is created here, and IFile.create throws CoreException when the parent is
		// missing. That is why this step runs after code generation.
		IFile file = project.getFile(path.append(fileName));

		String classBigAName = serviceProfile.getBigAClassname();

		
		StringWriter swriter = new StringWriter();
		PrintWriter writer = new PrintWriter(swriter);

	
		writer.println("#");
		writer.println("# " + serviceProfile.getServiceDescription() + " "
				+ "Messages File");
		writer.println("#");
		writer.println();
		writer.println("# Global messsages");
		writer.println("Global_Exception=Exception caught. The Reason is: {0}.");
		writer.println();
		writer.println("# Message for " + classBigAName);
		// The key prefix is the profile's BigA class name, so the key follows that class name.
		writer.println(classBigAName + "_RMINotFound=Unable to connect to external part of Adapter.");

		writer.flush();
		try {
			// Closing the PrintWriter also closes swriter. Its buffer stays readable through
			// toString.
			writer.close();
			ByteArrayInputStream stream = new ByteArrayInputStream(swriter
					.toString()
					.getBytes(project.getDefaultCharset()));
			if (file.exists())
				file.setContents(stream, false, true, monitor);
			else
				file.create(stream, false, monitor);
			stream.close();
		} catch (UnsupportedEncodingException ue) {
			ServiceSDKPlugin.logException(ue);
		} catch (CoreException ce) {
			throw ce;
		} catch (IOException io) {
			ServiceSDKPlugin.logException(io);
		}
	}
	
	/**
	 * Copies the wizard data into a ServiceProfile stored as service.properties at the project
	 * root, then saves it with the project's default charset.
	 */
	private ServiceProfile createServiceProfileFile(IProject project, IProgressMonitor monitor) throws CoreException {
	
		
		
		ServiceProfile serviceProfile = null;
		String fileName = "service.properties";

		IFile file = project.getFile(fileName);
		serviceProfile = new ServiceProfile(file);
		serviceProfile.setServiceName(fData.getServiceName());
		serviceProfile.setServiceLabel(fData.getServiceLabel());
		serviceProfile.setServiceDescription(fData.getServiceDescription());
		serviceProfile.setServicePackage(fData.getServicePackage());
		serviceProfile.setServiceVersion(fData.getServiceVersion());
		serviceProfile.setServiceType(fData.getServiceType());
		serviceProfile.setGUID(fData.getGUID());
		// The adapter type is recorded only for adapters. Otherwise the profile keeps whatever
		// default it has.
		if (fData.isAdapter())
			serviceProfile.setAdapterType(fData.getAdapterState());
		serviceProfile.setUseDocumentsBool(fData.getOptionUseDocuments());
		serviceProfile.setStorageType(fData.getStorageType());
		
		serviceProfile.setOptionFolderDbBool(fData.getOptionFolderDb());
		serviceProfile.setOptionFolderMapsBool(fData.getOptionFolderMaps());
		serviceProfile.setOptionFolderBpmlBool(fData.getOptionFolderBpml());
		serviceProfile.setOptionFolderImportBool(fData.getOptionFolderImport());
		serviceProfile.setOptionFolderFilesBool(fData.getOptionFolderFiles());
		serviceProfile.setOptionFolderScriptsBool(fData.getOptionFolderScripts());
		serviceProfile.setOptionFolderSchemaBool(fData.getOptionFolderSchema());
		
		// This version later selects the res subfolder from which createAntBuildFile reads its
		// template.
		serviceProfile.setCurrentGISVersion(fData.getCurrentGisVersion()); 

		
		serviceProfile.saveServiceProfile(project.getDefaultCharset(), monitor);

		return serviceProfile;

	}
	

	/**
	 * @param project
	 * @param monitor
	 * @throws CoreException
	 */
	private void createAntBuildFile(IProject project, ServiceProfile serviceProfile, IProgressMonitor monitor) throws CoreException {
		String srcFileName = "";
		IFile genFile=null;
		FileReader srcFR = null;
		BufferedReader srcBufR = null;
		String SDKbaseDir = Kit.getPlugInBaseDir(ServiceSDKPlugin.getPluginId(), ServiceSDKPlugin.getPluginVersion());
		String line = "";

		// Without the plugin base directory the template cannot be located, so the whole operation
		// stops with status code INTERNAL_ERROR.
		if (SDKbaseDir== null) 
			throw new CoreException(new Status(IStatus.ERROR, ServiceSDKPlugin.getPluginId(), ServiceSDKPlugin.INTERNAL_ERROR, Messages.getString("CouldntGetPluginBaseDir"), null));

		// Template is taken from the plugin's res folder for the current GIS version
		srcFileName = SDKbaseDir + '/' + "res" +'/'+serviceProfile.getCurrentGISVersion()+'/'+"AntExport.xml"; 
		try {
		    srcFR = new FileReader(srcFileName);
		    srcBufR = new BufferedReader(srcFR);

		} catch (FileNotFoundException nofile) {
			// A missing template stops the operation, as a failed write of the file does further
			// down.
			throw new CoreException(new Status(IStatus.ERROR, ServiceSDKPlugin.getPluginId(), ServiceSDKPlugin.INTERNAL_ERROR, nofile.getMessage(), nofile));
		}



		// The leading dot keeps the generated file name separate from the template's name.
		genFile = project.getFile(".AntExport.xml");
		if (!genFile.exists()) {

			WorkspaceBuildModel model = new WorkspaceBuildModel(genFile);
			model.save();
		}

		StringWriter swriter = new StringWriter();
		// Autoflush is on. println writes each line with the platform line separator, so the
		// template's original line endings are not kept.
		PrintWriter writer = new PrintWriter(swriter, true);

		try {
			// Copies lines only while the reader reports data available without blocking.
			while (srcBufR.ready()) {
				line = srcBufR.readLine();
				writer.println(line);
			}
		} catch (IOException io) {
			throw new CoreException(new Status(IStatus.ERROR, ServiceSDKPlugin.getPluginId(), ServiceSDKPlugin.INTERNAL_ERROR, io.getMessage(), io));
		} finally {
			try {
				srcBufR.close();
				srcFR.close();

			} catch (IOException io) {
				throw new CoreException(new Status(IStatus.ERROR, ServiceSDKPlugin.getPluginId(), ServiceSDKPlugin.INTERNAL_ERROR, io.getMessage(), io));
			}
	
		}
		  
		writer.flush();
		try {
			swriter.close();
			ByteArrayInputStream stream = new ByteArrayInputStream(swriter
					.toString()
					.getBytes(project.getDefaultCharset()));
			if (genFile.exists())
				genFile.setContents(stream, false, true, monitor);
			else
			    genFile.create(stream, false, monitor);
			stream.close();
		} catch (UnsupportedEncodingException ue) {
			ServiceSDKPlugin.logException(ue);
		} catch (CoreException ce) {
			throw ce;
		} catch (IOException io) {
			ServiceSDKPlugin.logException(io);
		}

	}

	/**
	 * Sets the output location to <project>/<outputFolder> and replaces the whole raw classpath
	 * with three entries: the source folder, the JRE, and the service SDK entry from
	 * ClasspathUtil. Any entries already present are dropped.
	 */
	private void setClasspath(IProject project, IServiceSDKFieldData data) throws JavaModelException, CoreException{
		IJavaProject javaProject = JavaCore.create(project);
	
		IPath path = project.getFullPath().append(data.getOutputFolderName());
		javaProject.setOutputLocation(path, (IProgressMonitor) null);
	
		IClasspathEntry[] entries = new IClasspathEntry[3];
		// Both folder names are appended without trimming. For project "P" and source "src", the
		// source entry is /P/src, and an empty name gives /P.
		path = project.getFullPath().append(data.getSourceFolderName());
		entries[0] = JavaCore.newSourceEntry(path);
		entries[1] = ClasspathUtil.createJREEntry();
		entries[2] = ClasspathUtil.createServiceSDKEntry();
		
		javaProject.setRawClasspath(entries, (IProgressMonitor) null);
	}

}
