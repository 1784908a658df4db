/*
 * Reads the skin configuration from the skin service adapter and passes it to the given
 * CSSPropertyLoader. Any error is printed and reported to ErrorManager.
 */
package com.obbenor.mesa.tools.css.action;

import com.obbenor.mesa.tools.css.CSSPropertyLoader;
import com.obbenor.mesa.tools.css.adapter.SkinServiceAdapter;
import com.obbenor.mesa.tools.css.adapter.SkinServiceAdapterFactory;
import com.obbenor.mesa.tools.css.utils.ErrorManager;

import org.eclipse.jface.action.Action;

/**
 * Action class for loading the skin configuration into a property loader
 */
public class LoadConfigurationAction extends Action {

	private CSSPropertyLoader loader;
	/**
	 * Passed straight to getSkinConfiguration on each run.
	 */
	private boolean refreshCache = false;
	
	private SkinServiceAdapterFactory factory = null;
	private SkinServiceAdapter skinService = null;

	/**
	 * The loader and the flag are fixed at construction. The adapter is fetched once here and
	 * shared by every run.
	 */
	public LoadConfigurationAction(CSSPropertyLoader loader, boolean refreshCache) {
		this.refreshCache = refreshCache;
		this.loader = loader;
		factory = SkinServiceAdapterFactory.getInstance();
		skinService = factory.getSkinServiceAdapter();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		try {
			loader.loadProperties(skinService.getSkinConfiguration(refreshCache));
		} catch (Exception e) {
			// The stack trace is printed as well as reported, so the failure shows up on the
			// console too.
			e.printStackTrace();
			ErrorManager.getInstance().notify("Could not load skin configuration.", LoadConfigurationAction.class, e);
			
		}
	}
}
