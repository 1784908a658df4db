/*
 * run goes through the projects in list order, one monitor tick each, and exportProject does the
 * work for each one: it loads the service profile, works out the target jar, settles overwriting,
 * then runs Ant. The answers "All" and "No to All" are kept in fields, so they apply to every
 * later project in the same run. A failing project adds an error and the export goes on with the
 * rest; only a cancel stops it. getStatus reports the outcome after run.
 */
package com.obbenor.mesa.servicesdk.core.export;

import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.ServiceSDKPlugin;
import com.obbenor.mesa.servicesdk.ui.editors.ServiceProfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.dialogs.IOverwriteQuery;

/**
 * Exports service projects as service packages: for each project it runs the project's
 * .AntExport.xml, which packs the project into the file named by the Ant property export.file,
 * &lt;service name&gt;.jar in the destination folder (or in a folder named after the project below
 * it). Ant's output goes to AntExport.log in the project. Failures are gathered in getStatus.
 */
public class ExportFileSystemOperation implements IRunnableWithProgress {

	/**
	 * The list is raw; each element is cast to IProject in run, so any other element type throws
	 * ClassCastException.
	 */
	private List fProjects;
	private String fDestinationDir;
	private IOverwriteQuery fOverwriteQuery;
	/**
	 * Puts each package into a folder named after its project, below the destination.
	 */
	private boolean fCreateLeadupStructure = false;
	private boolean fOverwriteFiles = false;
	/**
	 * These two flags are set only by the query's answers and are never reset, so reusing the
	 * operation keeps them.
	 */
	private boolean fOverwriteAll = false;
	private boolean fOverwriteNone = false;
	private List<IStatus> fErrors = new ArrayList<IStatus>();

	/**
	 * @param projects the service projects (IProject) to export
	 * @param destinationDir the folder the packages go to
	 * @param overwriteQuery asked before an existing package is replaced
	 */
	public ExportFileSystemOperation(List projects, String destinationDir, IOverwriteQuery overwriteQuery) {
		fProjects = projects;
		fDestinationDir = destinationDir;
		fOverwriteQuery = overwriteQuery;
	}

	public void setCreateLeadupStructure(boolean value) {
		fCreateLeadupStructure = value;
	}

	/**
	 * Whether existing packages may be replaced. Each replacement is confirmed through the
	 * overwrite query, until it answers Yes to All; without it, existing packages are kept.
	 */
	public void setOverwriteFiles(boolean value) {
		fOverwriteFiles = value;
	}

	/**
	 * Exports the projects one after the other. A cancel, from the monitor or the overwrite query,
	 * ends it with InterruptedException.
	 */
	public void run(IProgressMonitor monitor) throws InterruptedException {
		// The total work is the project count, matching one worked(1) per project.
		monitor.beginTask(Messages.getString("ExportFileSystemOperation_exporting"), fProjects.size()); //$NON-NLS-1$
		try {
			for (Iterator iter = fProjects.iterator(); iter.hasNext();) {
				// Cancel is checked only between projects, never during an Ant run.
				if (monitor.isCanceled()) {
					throw new InterruptedException();
				}
				IProject project = (IProject) iter.next();
				monitor.subTask(project.getName());
				exportProject(project);
				monitor.worked(1);
			}
		} finally {
			// done is called even when a cancel ends the loop.
			monitor.done();
		}
	}

	private void exportProject(IProject project) throws InterruptedException {
		ServiceProfile profile = new ServiceProfile(project);
		// A project whose profile cannot be loaded is skipped, and only an error is recorded.
		if (!profile.loadServiceProfile()) {
			addError(project, Messages.getString("SDKControlEditor_Error_CannotLoadServiceProfile"), null); //$NON-NLS-1$
			return;
		}
		// For example, destination "/out", project "Billing" and service "BillingSvc" give
		// "/out/Billing/BillingSvc.jar" with the folder structure, and "/out/BillingSvc.jar"
		// without it.
		File targetDir = fCreateLeadupStructure ? new File(fDestinationDir, project.getName()) : new File(fDestinationDir);
		File target = new File(targetDir, profile.getServiceName() + ".jar"); //$NON-NLS-1$
		if (target.exists() && !fOverwriteAll) {
			// An existing package is kept silently, with no error, when overwriting is off or "No
			// to All" was answered earlier.
			if (!fOverwriteFiles || fOverwriteNone) {
				return;
			}
			String answer = fOverwriteQuery.queryOverwrite(target.getAbsolutePath());
			if (IOverwriteQuery.CANCEL.equals(answer)) {
				// Cancel ends the whole run, not just this project.
				throw new InterruptedException();
			}
			if (IOverwriteQuery.NO_ALL.equals(answer)) {
				fOverwriteNone = true;
				return;
			}
			if (IOverwriteQuery.NO.equals(answer)) {
				return;
			}
			// Yes, and any answer not tested here, fall through to an export of this project;
			// "All" also skips the question for the rest of the run.
			if (IOverwriteQuery.ALL.equals(answer)) {
				fOverwriteAll = true;
			}
		}

		File projectDir = project.getLocation().toFile();
		File buildFile = new File(projectDir, ServiceSDKPlugin.ANTEXPORT_HIDDEN_BUILDFILENAME);
		PrintStream log = null;
		try {
			// The log is recreated for each export. If it cannot be created, the
			// FileNotFoundException is recorded and Ant does not run.
			log = new PrintStream(new File(projectDir, ServiceSDKPlugin.ANTEXPORT_LOGFILENAME));
			DefaultLogger logger = new DefaultLogger();
			logger.setOutputPrintStream(log);
			logger.setErrorPrintStream(log);
			logger.setMessageOutputLevel(Project.MSG_INFO);
			Project ant = new Project();
			ant.addBuildListener(logger);
			// init comes before the properties are set and the build file is read.
			ant.init();
			ant.setBasedir(projectDir.getAbsolutePath()); // not a basedir the JVM's system properties may hold
			ant.setUserProperty("ant.file", buildFile.getAbsolutePath()); //$NON-NLS-1$
			// User properties cannot be overridden by the build file, so the export writes exactly
			// to this target.
			ant.setUserProperty("export.file", target.getAbsolutePath()); //$NON-NLS-1$
			ProjectHelper.configureProject(ant, buildFile);
			// Only the build file's default target runs; a BuildException from it or from parsing
			// becomes this project's error.
			ant.executeTarget(ant.getDefaultTarget());
		} catch (BuildException e) {
			addError(project, e.getMessage(), e);
		} catch (FileNotFoundException e) {
			addError(project, e.getMessage(), e);
		} finally {
			if (log != null) {
				log.close();
			}
			try {
				// A depth-one refresh lets the workspace see the new log at the top of the
				// project. It runs after failures too.
				project.refreshLocal(IResource.DEPTH_ONE, null);
			} catch (CoreException e) {
				// A refresh failure is only logged and does not count as an export error.
				ServiceSDKPlugin.logException(e);
			}
		}
	}

	private void addError(IProject project, String message, Throwable e) {
		// Each message is prefixed with the project name, "Billing: <message>"; a null message
		// appears as "null".
		fErrors.add(new Status(IStatus.ERROR, ServiceSDKPlugin.getPluginId(), 0,
				project.getName() + ": " + message, e)); //$NON-NLS-1$
	}

	/**
	 * @return OK, or the problems of the projects that failed
	 */
	public IStatus getStatus() {
		if (fErrors.isEmpty()) {
			return Status.OK_STATUS;
		}
		// The errors become the children of the MultiStatus, so its severity is ERROR.
		return new MultiStatus(ServiceSDKPlugin.getPluginId(), 0, fErrors.toArray(new IStatus[fErrors.size()]),
				Messages.getString("ServiceExportWizard_exportProblems"), null); //$NON-NLS-1$
	}

}
