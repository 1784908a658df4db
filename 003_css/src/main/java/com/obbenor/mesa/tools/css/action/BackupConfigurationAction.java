/*
 * Backs up the skin configuration through the skin service adapter. Any failure is reported to
 * ErrorManager instead of being thrown.
 */
package com.obbenor.mesa.tools.css.action;

import com.obbenor.mesa.tools.css.adapter.SkinServiceAdapter;
import com.obbenor.mesa.tools.css.adapter.SkinServiceAdapterFactory;
import com.obbenor.mesa.tools.css.utils.ErrorManager;

import org.eclipse.jface.action.Action;

/**
 * Action class for backing up the skin configuration
 */
public class BackupConfigurationAction extends Action {

	private SkinServiceAdapterFactory factory = null;
	private SkinServiceAdapter skinService = null;

	/**
	 * The adapter is fetched from the factory once here and reused by every run.
	 */
	public BackupConfigurationAction() {
		factory = SkinServiceAdapterFactory.getInstance();
		skinService = factory.getSkinServiceAdapter();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		try {
			skinService.backupSkin(false);
		} catch (Exception e) {
			// Any exception from the backup is caught and reported, so run never propagates it to
			// the caller.
			ErrorManager.getInstance().notify("Could not backup skin configuration.",
					BackupConfigurationAction.class, e);			
		}
	}
}
