/*
 * Configures the standalone editor's workbench window. Before the window opens, it marks the
 * plugin as standalone, sets the size, progress indicator and status line, and supplies
 * CSSActionBarAdvisor for menus and tool bars. After the window opens, it removes platform
 * contributions: preference pages whose ids contain "org.eclipse", two File menu entries, the
 * navigate, additions and search menus, and three navigation or search cool bar items.
 */
package com.obbenor.mesa.tools.css;

import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class CSSWindowAdvisor extends WorkbenchWindowAdvisor {

	public CSSWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public void preWindowOpen() {
		CSSEditorPlugin.getDefault().setStandalone(true);

		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		// Initial window size in pixels, 800 wide by 600 high.
		configurer.setInitialSize(new Point(800, 600));
		configurer.setShowProgressIndicator(true);
		configurer.setShowStatusLine(true);
	}

	public ActionBarAdvisor createActionBarAdvisor(
			IActionBarConfigurer actionBarConfigurer) {
		return new CSSActionBarAdvisor(actionBarConfigurer);
	}
		
	public void postWindowOpen() {
		CSSEditorPlugin.getDefault().setStandalone(true);
		PreferenceManager pm = getWindowConfigurer().getWindow().getWorkbench().getPreferenceManager();
		
		List prefs = pm.getElements(PreferenceManager.PRE_ORDER);
		IPreferenceNode node = null;
		for(int i = 0; i < prefs.size(); i++){
			node = (IPreferenceNode) prefs.get(i);
			// A substring match, so any id containing "org.eclipse" anywhere, such as
			// "org.eclipse.ui.preferencePages.Workbench", is removed.
			if(node.getId().indexOf("org.eclipse") > -1)
				pm.remove(node);
		}
		
		IMenuManager mm = getWindowConfigurer().getActionBarConfigurer().getMenuManager();
		IContributionItem[] mItems = mm.getItems();
		
		// getItems returns an array taken before the loop, so removing menus inside it does not
		// skip entries.
		for(int i=0; i < mItems.length; i ++){
			System.out.println(mItems[i].getId() + " " + mItems[i].getClass().getName());
			// The class name must match exactly, so a subclass of MenuManager is not treated as
			// the File menu.
			if(mItems[i].getClass().getName().equals("org.eclipse.jface.action.MenuManager")
					&& mItems[i].getId().equals("file")){
				MenuManager fileMenu = (MenuManager)mItems[i];
				fileMenu.remove("org.eclipse.ui.edit.text.openExternalFile");
				fileMenu.remove("converstLineDelimitersTo");
				fileMenu.update(true);
			}
			
			//remove mechanics for navigation
			if(mItems[i].getId().equals("navigate") || mItems[i].getId().equals("additions") || mItems[i].getId().equals("org.eclipse.search.menu") ){
				mm.remove(mItems[i]);
				mm.update(true);
			}
		}
		
		ICoolBarManager cm = getWindowConfigurer().getActionBarConfigurer().getCoolBarManager();
		IContributionItem[] items = cm.getItems();
		
		for(int i = 0; i < items.length; i++){
			// Items are matched by exact id; the cool bar is refreshed after each removal.
			if(items[i].getId().equals("org.eclipse.ui.edit.text.actionSet.navigation") || items[i].getId().equals("org.eclipse.search.searchActionSet") || items[i].getId().equals("org.eclipse.ui.edit.text.actionSet.annotationNavigation")){
				cm.remove(items[i]);
				cm.update(true);
			}
		}
	}
	
	
}
