/*
 * Lists page models in a form that fills the view and is registered as the site's selection
 * provider, so selecting a page here feeds the workbench page selection that selection listeners
 * receive.
 */
package com.obbenor.mesa.tools.css.views;

import com.obbenor.mesa.tools.css.Messages;
import com.obbenor.mesa.tools.css.forms.GISPageListForm;
import com.obbenor.mesa.tools.css.model.GISPageModel;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class GISPageView extends ViewPart {
	public static final String id = "com.obbenor.mesa.tools.css.views.GISPageView";
	public static final String TITLE = Messages.getString("GISPageView.1");

	private GISPageListForm pageForm;

	public void createPartControl(Composite parent) {
		GridLayout gl= new GridLayout();
		gl.numColumns = 1;
		parent.setLayout(gl);

		this.pageForm = new GISPageListForm(parent);
		// FILL_BOTH makes the form take all the space in the one-column grid.
		this.pageForm.getForm().setLayoutData(new GridData(GridData.FILL_BOTH));

		getViewSite().setSelectionProvider(this.pageForm);
	}

	@Override
	public void setFocus() {
		if (this.pageForm != null) {
			this.pageForm.setFocus();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	public void refresh() {
		this.pageForm.refresh();
	}

	/**
	 * The page is wrapped in a one-element structured selection before it is given to the form.
	 */
	public void setSelectedPage(GISPageModel page) {
		this.pageForm.setSelection(new StructuredSelection(page));
	}
}
