/*
 * Lets a page ask its wizard for the current resource property map.
 */
package com.obbenor.mesa.studio.wizards;

import java.util.HashMap;

public interface IPropertyWizard {

	public HashMap getProperties();
}
