package com.obbenor.mesa.studio.wizards;

import java.util.HashMap;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * Base page that receives the owning wizard's property map when its controls are created.
 */
public abstract class PropertyPageBase extends WizardPage
{
	public PropertyPageBase(String pageTitle)
	{
		super(pageTitle);
	}

	public final void createControl(Composite parent)
	{
		// The owning wizard must implement IPropertyWizard or this cast throws. The method is
		// final, so every subclass builds its controls through this path.
		HashMap props = ((IPropertyWizard) getWizard()).getProperties();
		createControl(parent, props);
	}

	/**
	 * Create the graphical components of the wizard page
	 */
	public abstract void createControl(Composite parent, HashMap props);

	/**
	 * Method to get the property specified by the user...this information will
	 * be read from the various components of the page
	 * @param properties - the property hash map
	 */
	public abstract void getPropertiesFromControls(HashMap properties);

	/**
	 * Method to indicate that the page should be configured to read only
	 */
	public abstract void setReadOnly();

	/**
	 * Method to get the default property values...this information will
	 * be read from the server instance object
	 * @param properties - the property hash map
	 */
	public abstract void getDefaultPropertyValues(HashMap properties);
}
