package com.obbenor.mesa.studio.editors.control;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.woodstock.services.webdav.client.ActionMetaData;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.URIException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.progress.IProgressService;
import org.xml.sax.InputSource;

public class ActionSection extends SectionPart {
	private static final String DEF_INDEX = "0";
	
	protected IMesaInterface mi = null;
	protected TreeViewer viewer = null;
	protected TableViewer list = null;
	private Button up = null;
	private Button down = null;
	private Button run = null;
	
	public ActionSection(OverviewPage page, Composite parent) {
		super(parent, page.getManagedForm().getToolkit(), Section.TITLE_BAR | Section.DESCRIPTION);
		mi = ((ControlEditor) page.getEditor()).mi;
		viewer = ((ControlEditor) page.getEditor()).viewer;
		createClient(getSection(), page.getEditor().getToolkit());
	}
	
	private void createClient(Section section, FormToolkit toolkit) {
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.verticalSpan = 2;
	    section.setLayoutData(gd);
	    section.setText(Messages.getString("ActionSection.title"));
	    section.setDescription(Messages.getString("ActionSection.desc"));
	    Composite container = toolkit.createComposite(section);
	    GridLayout layout = new GridLayout();
	    layout.marginHeight = 2;
	    layout.marginWidth = 2;
	    layout.numColumns = 2;
	    container.setLayout(layout);
	    section.setClient(container);
	    createTable(container, toolkit);
	    createButtons(container, toolkit);
	    toolkit.paintBordersFor(container);
	}

	private void createTable(Composite parent, FormToolkit toolkit) {
		// Setup the list of possible actions
		list = new TableViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE |
												toolkit.getBorderStyle());
		list.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		list.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				setButtons();
			}
		});
		list.addDoubleClickListener(new IDoubleClickListener(){
			public void doubleClick(DoubleClickEvent event) {
				handleRun();
			}
		});
		
		// Populate the list of possible actions / commands against the system
		try {
			ActionMetaData[] actions = mi.getControlActions();
			if (actions != null && actions.length > 0) {
				Object o = null;
				String index = null;
				HashMap userProps = null;
				HashMap map = new HashMap(actions.length);
				Vector order = new Vector(actions.length);
				int keyadd = 0;
				int i = actions.length;
				// Actions are walked from last to first, and hidden commands never enter the list.
				// The list order comes from the orderIndex user property, or "0" when it is
				// absent.
				while (i-- > 0) {
					if (actions[i].isHiddenCommand()) continue;
					if ((userProps = actions[i].getUserDefinedProps()) != null) {
						// If the action defines a order index, use it to position in the
						// list of possible actions.  Otherwise use the default index.
						if ((index = (String) userProps.get("orderIndex")) == null) {
							index = DEF_INDEX;
						}
					} else {
						index = DEF_INDEX;
					}
					// Padded with zeros to ten places, so that numbers sort by value: "2" before "10".
					index = "0000000000".substring(Math.min(index.length(), 10)) + index;
					o = actions[i];
					// put returns the action already stored under this key. The current action
					// keeps the key, and the displaced one is reinserted under the key plus a
					// running suffix, repeating until a free key is found. For example, two
					// actions at "0" end up at the padded "0" (the earlier in the array) and that
					// key plus "0". keyadd is never reset, so later clashes add "1", "2" and so on.
					while ((o = map.put(index, o)) != null) {
						// Ensure that this insertion 'shifts' any that already exist
						index = index + String.valueOf(keyadd++);
					}
					// Only the final key of each insertion is recorded, so every entry in order
					// maps to exactly one action.
					order.add(index);
				}
				// Keys are sorted as strings; being padded, numeric ones sort as numbers.
				Collections.sort(order);
				
				// Now populate the list
				ActionMetaData meta = null;
				Table table = list.getTable();
				TableItem item = null;
				int size = order.size();
				for (i = 0; i < size; i++) {
					index = order.get(i).toString();
					meta = (ActionMetaData) map.get(index);
					item = new TableItem(table, SWT.NONE);
					item.setText(meta.getLabelName());
					item.setData(meta);
				}
			}
		} catch (HttpException e) {
			GisStudioPlugin.logException(e, Messages.getString("ActionSection.httpException"));
		} catch (URIException e) {
			GisStudioPlugin.logException(e, Messages.getString("ActionSection.uriException"));
		} catch (IOException e) {
			GisStudioPlugin.logException(e, Messages.getString("ActionSection.IOException"));
		}
	}
	
	private void createButtons(Composite parent, FormToolkit toolkit) {
		final Composite buttonContainer = toolkit.createComposite(parent);
		GridData gd = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
		buttonContainer.setLayoutData(gd);
		buttonContainer.setLayout(createButtonLayout());
		
		// Enable the user to set order button
		up = toolkit.createButton(buttonContainer, Messages.getString("ActionSection.up"), SWT.PUSH);
		up.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
		up.setEnabled(false);
		up.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				handleUp();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				handleUp();
			}
		});
		down = toolkit.createButton(buttonContainer, Messages.getString("ActionSection.down"), SWT.PUSH);
		down.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
		down.setEnabled(false);
		down.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				handleDown();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				handleDown();
			}
		});
		
		// Actually run the action / command
		run = toolkit.createButton(buttonContainer, Messages.getString("ActionSection.run"), SWT.PUSH);
		run.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
		run.setEnabled(false);
		run.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				handleRun();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				handleRun();
			}
		});
	}
	
	private GridLayout createButtonLayout() {
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		return layout;
	}
	
	// Button event for the down button
	protected void handleDown() {
		Table table = list.getTable();
		int index = table.getSelectionIndex();
		// The last item cannot move further down. handleUp likewise ignores index 0 and no
		// selection (-1).
		if (index == (table.getItemCount() - 1)) {
			return;
		}
		swap(index, index + 1);
	}
	
	// Button event for the up button
	protected void handleUp() {
		int index = list.getTable().getSelectionIndex();
		if (index < 1) {
			return;
		}
		swap(index, index -1);
	}
	
	// Swap two items in the list
	private void swap(int index1, int index2) {
		Table table = list.getTable();
		TableItem item1 = table.getItem(index1);
		TableItem item2 = table.getItem(index2);
		String text1 = item1.getText();
		String text2 = item2.getText();
		Object data1 = item1.getData();
		Object data2 = item2.getData();
		item1.setText(text2);
		item2.setText(text1);
		if (data1 != null) {
			item1.setData(data2);
		}
		if (data2 != null) {
			item2.setData(data1);
		}
		// The selection follows the moved item, and button state is recomputed for its new
		// position.
		table.setSelection(index2);
		setButtons();
	}
	
	// Button event for run
	private void handleRun() {
		Table table = list.getTable();
		Composite parent = list.getControl().getParent();
		TableItem item = table.getItem(table.getSelectionIndex());
		ActionMetaData meta = (ActionMetaData) item.getData();

		// First check start / stop commands against the known state of the system
		boolean runCmd = true;
		boolean treeRefresh = false;
		String args = null;
		InputSource src = null;
		// Start and stop are checked against the known state. Start is refused when getState
		// reports running, and stop when it reports stopped. Either one, once not refused,
		// triggers a state and tree refresh afterwards.
		if ("startGIS".equals(meta.getServletCommandName())) {
			if (mi.getState() == IMesaInterface.GIS_STATE_RUNNING) {
				runCmd = false;
				String msg = Messages.getString("ActionSection.alreadyRunning");
				MessageDialog.openInformation(parent.getShell(), meta.getLabelName(), msg);
			} else {
				treeRefresh = true;
			}
		} else {
			if ("stopGIS".equals(meta.getServletCommandName())) {
				if (mi.getState() == IMesaInterface.GIS_STATE_STOPPED) {
					runCmd = false;
					String msg = Messages.getString("ActionSection.alreadyStopped");
					MessageDialog.openInformation(parent.getShell(), meta.getLabelName(), msg);
				} else {
					treeRefresh = true;
				}
			} else {
				// If the action requires arguments or an InputSource, get them
				if (meta.isInputRequired() || meta.getCommandParameterCount() > 0) {
					ActionInputDialog dlg = new ActionInputDialog(parent.getShell(), meta);
					if (dlg.open()) {
						// URL-encode arguments for the servlet query; a WebDAV action gets them as typed.
						args = (meta.getUri() == null) ? URLEncoder.encode(dlg.arguments) : dlg.arguments;
						src = dlg.src;
					} else {
						// Cancelling the input dialog skips running the command.
						runCmd = false;
					}
				}
			}
		}
		
		// Run the command
		if (runCmd) {
			// Launch the underlying servlet, or the WebDAV action with its input source
			IProgressService ps = PlatformUI.getWorkbench().getProgressService();
			try {
				// The command runs under a busy cursor. Failures and interruptions are only
				// logged.
				ps.busyCursorWhile((meta.getUri() != null) ? new RunCommand(mi, meta, src, args) : new RunServlet(mi, meta, args));
			} catch (InvocationTargetException e) {
				GisStudioPlugin.logException(e);
			} catch (InterruptedException e) {
				GisStudioPlugin.logException(e);
			}
		}
		
		// Some commands such as start and stop affect the state of the system.  If we detect
		// one of those, refresh the state of the system and ensure the tree is refreshed
		if (treeRefresh) {
			mi.refreshState();
			viewer.refresh();
		}
	}
	
	// Button enablement logic
	protected void setButtons() {
		// Enable / disable the ability to set the order of a command
		int index = -1;
		// Run needs a selection. Up is off at the first row, down is off at the last, and a single
		// row leaves only one of them enabled.
		if ((index = list.getTable().getSelectionIndex()) == -1) {
			up.setEnabled(false);
			down.setEnabled(false);
			run.setEnabled(false);
		} else {
			if (index == 0) {
				up.setEnabled(false);
				down.setEnabled(true);
				run.setEnabled(true);
			} else {
				if (index == (list.getTable().getItemCount() - 1)) {
					up.setEnabled(true);
					down.setEnabled(false);
					run.setEnabled(true);
				} else {
					up.setEnabled(true);
					down.setEnabled(true);
					run.setEnabled(true);
				}
			}
		}
	}
}
