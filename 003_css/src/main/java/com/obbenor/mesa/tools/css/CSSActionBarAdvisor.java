package com.obbenor.mesa.tools.css;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * An action bar advisor is responsible for creating, adding, and disposing of
 * the actions added to a workbench window. Each window will be populated with
 * new actions.
 *
 */
public class CSSActionBarAdvisor extends ActionBarAdvisor {

	// Actions - important to allocate these only in makeActions, and then use
	// them in the fill methods. This ensures that the actions aren't recreated
	// when fillActionBars is called with FILL_PROXY previously,
	private IAction preferencesAction;

	private IAction quitAction;

	private IAction helpAction;

	private IAction aboutAction;

	private IWorkbenchWindow window;






	public CSSActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Called once per window before the fill methods, which read these fields, so every action
	 * must be created here rather than in fillMenuBar or fillCoolBar.
	 */
	protected void makeActions(final IWorkbenchWindow window) {
		// Creates the actions and registers them.
		// Registering is needed to ensure that key bindings work.
		// Registering also provides automatic disposal of the actions when
		// the window is closed.


		this.window = window;

		// lets take over the help action.
		helpAction = ActionFactory.HELP_CONTENTS.create(window);
		register(helpAction);

		preferencesAction = ActionFactory.PREFERENCES.create(window);
		register(preferencesAction);

		quitAction = ActionFactory.QUIT.create(window);
		register(quitAction);

		aboutAction = ActionFactory.ABOUT.create(window);
		register(aboutAction);

	}

	/**
	 * Fills the menu bar with the actions defined in makeActions.
	 */
	protected void fillMenuBar(IMenuManager menuBar) {
		// File menu
		IMenuManager fileMenu = new MenuManager(Messages.getString("CSSActionBarAdvisor.0"), IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
		// Group markers are named insertion points that other contributions can target by id, so
		// renaming "fileGroup", "styleGroup" or "deployGroup" detaches whatever is added to them.
		fileMenu.add(new GroupMarker("fileGroup")); //$NON-NLS-1$
		fileMenu.add(new Separator());
		fileMenu.add(new GroupMarker("styleGroup")); //$NON-NLS-1$
		fileMenu.add(new Separator());
		fileMenu.add(new GroupMarker("deployGroup")); //$NON-NLS-1$
		fileMenu.add(new Separator());
		// Quit sits last, after the final separator, so anything contributed to the groups above
		// stays above it.
		fileMenu.add(quitAction);
		menuBar.add(fileMenu);

		// The Edit menu holds only a marker and stays empty until something is contributed to
		// "editGroup".
		IMenuManager editMenu = new MenuManager(Messages.getString("CSSActionBarAdvisor.4"), IWorkbenchActionConstants.M_EDIT); //$NON-NLS-1$
		editMenu.add(new GroupMarker("editGroup")); //$NON-NLS-1$
		menuBar.add(editMenu);

		// help menu
		IMenuManager helpMenu = new MenuManager(Messages.getString("CSSActionBarAdvisor.6"), "helpMenu") ;//$NON-NLS-1$ //$NON-NLS-2$
		menuBar.add(helpMenu);
		// Help, preferences and about each sit in their own separator-delimited section of the
		// help menu.
		helpMenu.add(helpAction);
		helpMenu.add(new Separator());
		helpMenu.add(preferencesAction);
		helpMenu.add(new Separator());
		helpMenu.add(aboutAction);


	}

	/**
	 * Fills a cool bar with the actions defined in makeActions
	 */
	protected void fillCoolBar(ICoolBarManager coolBar) {
		// The cool bar holds only markers with the same ids as the File and Edit menu groups, so
		// it shows nothing until actions are contributed to them.
		coolBar.add(new GroupMarker("fileGroup")); //$NON-NLS-1$
		coolBar.add(new GroupMarker("editGroup")); //$NON-NLS-1$
		coolBar.add(new GroupMarker("deployGroup")); //$NON-NLS-1$

	}
}
