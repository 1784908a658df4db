package com.obbenor.mesa.servicesdk.ui.actions;

import java.util.Iterator;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;

/**
 * An action, also usable as a workbench window action delegate, that opens the wizard of
 * createWizard in a dialog. A workbench wizard is first given the workbench and the current
 * selection when the selection is accepted, or null otherwise.
 */
public abstract class AbstractRunWizardAction extends Action implements IWorkbenchWindowActionDelegate {

	/**
	 * The types a selected element must have; null accepts every type.
	 */
	private Class[] fAcceptedTypes;

	private boolean fAcceptEmptySelection;

	private ISelection fSelection;

	public AbstractRunWizardAction(String label, Class[] acceptedTypes, boolean acceptEmptySelection) {
		super(label);
		fAcceptedTypes = acceptedTypes;
		fAcceptEmptySelection = acceptEmptySelection;
	}

	/**
	 * @return the wizard to open
	 */
	protected abstract Wizard createWizard();

	/**
	 * Tells whether a selected element may be handed to the wizard. Every element is accepted
	 * unless a subclass says otherwise.
	 */
	protected boolean shouldAcceptElement(Object obj) {
		return true;
	}

	/**
	 * True for a Java element on its project's build path.
	 */
	protected boolean isOnBuildPath(Object obj) {
		if (obj instanceof IJavaElement) {
			IJavaElement elem = (IJavaElement) obj;
			return elem.getJavaProject().isOnClasspath(elem);
		}
		return false;
	}

	/**
	 * True for a Java element inside an archive (a jar on the build path).
	 */
	protected boolean isInArchive(Object obj) {
		if (obj instanceof IJavaElement) {
			IPackageFragmentRoot root = (IPackageFragmentRoot) ((IJavaElement) obj).getAncestor(IJavaElement.PACKAGE_FRAGMENT_ROOT);
			return root != null && root.isArchive();
		}
		return false;
	}

	private boolean isAcceptedType(Object obj) {
		if (fAcceptedTypes == null)
			return true;
		for (int i = 0; i < fAcceptedTypes.length; i++) {
			if (fAcceptedTypes[i].isInstance(obj))
				return true;
		}
		return false;
	}

	/**
	 * The selection handed to the wizard: the current structured selection when every element
	 * is accepted (an empty one only if empty selections are accepted), otherwise null.
	 */
	protected IStructuredSelection getCurrentSelection() {
		ISelection selection = fSelection;
		// Run as a plain action, nobody reports the selection: it is read from the window.
		if (selection == null && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null)
			selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection();
		if (!(selection instanceof IStructuredSelection))
			return null;
		IStructuredSelection structured = (IStructuredSelection) selection;
		if (structured.isEmpty())
			return fAcceptEmptySelection ? structured : null;
		for (Iterator iter = structured.iterator(); iter.hasNext();) {
			Object obj = iter.next();
			if (!isAcceptedType(obj) || !shouldAcceptElement(obj))
				return null;
		}
		return structured;
	}

	public void run() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		Wizard wizard = createWizard();
		if (wizard instanceof IWorkbenchWizard) {
			((IWorkbenchWizard) wizard).init(PlatformUI.getWorkbench(), getCurrentSelection());
		}
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.create();
		dialog.open();
	}

	public void run(IAction action) {
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		fSelection = selection;
	}

	public void init(IWorkbenchWindow window) {
	}

	public void dispose() {
	}

}
