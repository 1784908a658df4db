/*
 * A project nature that adds the builder named ServiceSDKPlugin.SERVICEDEFINITION_BUILDER to a
 * project's build spec in configure and removes it again in deconfigure. The platform sets the
 * project through setProject before calling either method. Both methods read the project
 * description, change its list of build commands, and write it back with setDescription.
 */
package com.obbenor.mesa.servicesdk;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The nature com.obbenor.mesa.servicesdk.ServiceDefinitionAuditor of service SDK projects. It
 * attaches the service definition builder to the project.
 */
public class ServiceDefinitionAuditor implements IProjectNature {

	/**
	 * Null until setProject is called, and both configure and deconfigure dereference it.
	 */
	private IProject mProject;

	/**
	 * Appends the service definition builder to the build spec, unless it is there already.
	 */
	public void configure() throws CoreException {
		IProjectDescription desc = mProject.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		for (int i = 0; i < commands.length; i++) {
			// Builders are matched by name only. Returning early keeps the spec to one entry when
			// configure runs again.
			if (commands[i].getBuilderName().equals(ServiceSDKPlugin.SERVICEDEFINITION_BUILDER)) {
				return;
			}
		}
		ICommand command = desc.newCommand();
		command.setBuilderName(ServiceSDKPlugin.SERVICEDEFINITION_BUILDER);
		// The builder is appended after the existing commands, so it runs after the builders
		// already there.
		ICommand[] newCommands = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		newCommands[commands.length] = command;
		desc.setBuildSpec(newCommands);
		mProject.setDescription(desc, null);
	}

	/**
	 * Removes the service definition builder from the build spec.
	 */
	public void deconfigure() throws CoreException {
		IProjectDescription desc = mProject.getDescription();
		List<ICommand> commands = new ArrayList<ICommand>();
		// Every command with that builder name is removed, duplicates included, and the other
		// builders keep their order.
		for (ICommand command : desc.getBuildSpec()) {
			if (!command.getBuilderName().equals(ServiceSDKPlugin.SERVICEDEFINITION_BUILDER)) {
				commands.add(command);
			}
		}
		desc.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
		mProject.setDescription(desc, null);
	}

	public IProject getProject() {
		return mProject;
	}

	public void setProject(IProject project) {
		mProject = project;
	}

}
