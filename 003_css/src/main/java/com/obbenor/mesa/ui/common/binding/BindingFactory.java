/*
 * Keeps a JFace table and a child DataModel in step in both directions. Model changes arrive as
 * PROP_BEAN events, and each runs one update on the table's UI thread. The update refreshes the
 * table when the element collection is the same object. When the collection was replaced, it sets
 * a new input and reselects the model's current element. Table selections flow back through
 * setBean.
 */
package com.obbenor.mesa.ui.common.binding;

import com.obbenor.mesa.ui.common.datamodel.DataModel;
import com.obbenor.mesa.ui.common.datamodel.DataModelTableLabelProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;

/**
 * Binds viewers to data models.
 */
public class BindingFactory {

	private static BindingFactory instance;

	private BindingFactory() {
	}

	public static synchronized BindingFactory getInstance() {
		if (instance == null)
			instance = new BindingFactory();
		return instance;
	}

	/**
	 * The table lists the elements of the child model, one row each with the given properties as
	 * columns, and follows the model when its elements are set again (from any thread). The row
	 * selected in the table is the model's current element.
	 */
	public void createTableViewerBinding(final TableViewer viewer, final DataModel model, String[] columns) {
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new DataModelTableLabelProvider(model, columns));
		// The input is the collection object itself; the update later compares it by identity with
		// what the model returns.
		viewer.setInput(model.getElements());

		final Display display = viewer.getControl().getDisplay();
		// set while the input is replaced: the viewer then drops its selection, which is no choice
		final boolean[] replacing = new boolean[1];
		final Runnable update = new Runnable() {
			public void run() {
				// A run queued by asyncExec can arrive after the table is closed.
				if (viewer.getControl().isDisposed())
					return;
				if (viewer.getInput() == model.getElements()) {
					viewer.refresh();
				} else {
					replacing[0] = true;
					try {
						viewer.setInput(model.getElements());
					} finally {
						replacing[0] = false;
					}
					// setInput cleared the selection; this restores the element the model picked,
					// such as the page with the same name after a reload.
					if (model.getBean() != null)
						viewer.setSelection(new StructuredSelection(model.getBean()));
				}
			}
		};
		final PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// On the UI thread the table is updated before setValue returns, which the tests
				// rely on; other threads queue the update.
				if (Display.getCurrent() == display)
					update.run();
				else
					display.asyncExec(update);
			}
		};
		model.addPropertyChangeListener(DataModel.PROP_BEAN, listener);
		// Detaches from the model so a closed table no longer receives its events.
		viewer.getControl().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				model.removePropertyChangeListener(DataModel.PROP_BEAN, listener);
			}
		});

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
				// The same-bean check stops a loop: reselecting the model's own bean fires this
				// listener again, but setBean is then skipped.
				if (!replacing[0] && selected != model.getBean())
					model.setBean(selected);
			}
		});
	}
}
