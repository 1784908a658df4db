/*
 * Shows a browser preview of whichever page model is selected in the workbench page.
 * createPartControl runs in two phases, keyed on initLabel: the first call shows a placeholder
 * label, and a later call from setPage or refresh disposes the label and builds the browser. The
 * URL is the preview directory preference followed by the page's location.
 */
package com.obbenor.mesa.tools.css.views;

import com.obbenor.mesa.tools.css.CSSEditorPlugin;
import com.obbenor.mesa.tools.css.Messages;
import com.obbenor.mesa.tools.css.model.GISPageModel;

import java.io.File;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class GISPagePreviewView extends ViewPart implements ISelectionListener {
	public static final String id = "com.obbenor.mesa.tools.css.views.GISPagePreviewView";

	private Browser browser;
	private GISPageModel page;

	private Label initLabel;
	private Composite parent;

	/**
	 * This is read once, when the class loads, so later preference changes are not seen; the
	 * location is appended by plain string concatenation, so no separator is added between the
	 * two.
	 */
	private static final String PREVIEW_INSTALL_DIR = CSSEditorPlugin.getDefault().getPluginPreferences().getString("previewDir");

	public static final int PROP_ACTIVATED = 1;

	private static final String PREVIEW = Messages.getString("GISPagePreviewView.1");

	public void createPartControl(Composite parent) {
		this.parent = parent;

		getViewSite().getPage().addSelectionListener(this);

		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		parent.setLayout(gl);

		// The first call shows the placeholder; any later call swaps it for the browser and
		// registers the selection listener again.
		if (initLabel == null) {
			initLabel = new Label(parent, SWT.NONE);
			initLabel.setText(Messages.getString("GISPagePreviewView.2"));
		}
		else {
			initLabel.dispose();
			parent.redraw();

			browser = new Browser(parent, SWT.NONE);
			GridData data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			data.verticalAlignment = GridData.FILL;
			data.grabExcessHorizontalSpace = true;
			data.grabExcessVerticalSpace = true;
			browser.setLayoutData(data);
			browser.setEnabled(false);

			if (page != null) {
				// Initialize the page
				this.setPartName(PREVIEW + page.getDescription());
				browser.setUrl(PREVIEW_INSTALL_DIR + page.getLocation());
			}
		}
	}

	@Override
	public void setFocus() {
		if (browser != null) {
			browser.setFocus();
		}
	}

	@Override
	public void dispose() {
		getViewSite().getPage().removeSelectionListener(this);
		super.dispose();
	}

	public void refresh() {
		if (browser == null) {
			createPartControl(parent);
		}
		browser.refresh();
		this.parent.layout(true);
		this.browser.layout(true);
	}

	public void setPage(final GISPageModel page) {
		this.page = page;
		if (browser == null) {
			createPartControl(parent);
		}

		this.setPartName(PREVIEW + page.getDescription());
		// Display.getCurrent() is null off the UI thread, so setPage must run on it; the URL load
		// is deferred to a later event-loop pass, by which time the view may be closed.
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				// the view may have been closed before this runs
				if (browser.isDisposed())
					return;
				browser.setUrl(new File(PREVIEW_INSTALL_DIR + page.getLocation()).getAbsolutePath());
				parent.layout(true);
				browser.layout(true);
			}
		});
	}

	/**
	 * Only the first element of a structured selection is used; other kinds of selection and
	 * non-page elements leave the preview unchanged.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			Object o = ((IStructuredSelection) selection).getFirstElement();
			if (o instanceof GISPageModel) {
				setPage((GISPageModel) o);
			}
		}
	}

	public Object getGISPageModel() {
		return page;
	}
}
