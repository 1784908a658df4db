/*
 * Shows the editable properties of the page model selected in the workbench page through a
 * properties form. The form is created in createPartControl, the view then listens for selection
 * changes, and each selected page is handed to the form as its input; refresh and focus go to the
 * form as well.
 */
package com.obbenor.mesa.tools.css.views;

import com.obbenor.mesa.tools.css.forms.GISPagePropertiesForm;
import com.obbenor.mesa.tools.css.model.GISPageModel;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class GISPagePropertiesView extends ViewPart implements ISelectionListener {

	public static final String id = "com.obbenor.mesa.tools.css.views.GISPagePropertiesView";

	private GISPagePropertiesForm form;

	public void createPartControl(Composite parent) {
		this.form = new GISPagePropertiesForm();
		this.form.createContents(parent);

		getViewSite().getPage().addSelectionListener(this);
	}

	@Override
	public void setFocus() {
		if (form != null) {
			form.setFocus();
		}
	}

	@Override
	public void dispose() {
		getViewSite().getPage().removeSelectionListener(this);
		form.dispose();
		super.dispose();
	}

	public GISPagePropertiesForm getForm() {
		return this.form;
	}

	public void refresh() {
		this.form.refresh();
	}

	/**
	 * Non-structured selections and first elements that are not pages are ignored, leaving the
	 * form's current input in place.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			Object o = ((IStructuredSelection) selection).getFirstElement();
			if (o instanceof GISPageModel) {
				setPage((GISPageModel) o);
			}
		}
	}

	public void setPage(GISPageModel gisPage) {
		form.setFormInput(gisPage);
	}

}
