package com.obbenor.mesa.studio.editors;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.storage.PropertyStorage;
import com.obbenor.mesa.studio.storage.PropertyStorageInput;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * Contains basic functions for a custom
 * multi-page editor
 */
public abstract class EditorBase extends MultiPageEditorPart
	implements IResourceChangeListener, IPropertyListener
{
	/**
	 * dirty is the flag reported to the workbench. formsDirty marks form edits not yet written
	 * into the text, and editorDirty mirrors the nested text editor.
	 */
	protected RemoteTextEditor editor;
	private boolean dirty = false;
	private boolean formsDirty = false;
	private boolean editorDirty = false;
	protected int editorPageIndex;
	/**
	 * Holds the page being left, since pageChange receives only the new index.
	 */
	private int currentPage = 0;

	public abstract void createFormPages();
	public abstract void parseFile(String text);
	public abstract StringBuffer regenerateFile();
	/**
	 * Registers for workspace changes and creates the source text editor
	 */
	public EditorBase() {
		super();
		// The listener is removed again in dispose.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
		editor = new RemoteTextEditor();
	}
	private void initTextEditor() {
		try {
			editor.addPropertyListener(this);
			editorPageIndex = addPage(editor, getEditorInput());
			setPageText(editorPageIndex, Messages.getString("EditorBaseSourceTabName")); //$NON-NLS-1$
		} catch (PartInitException e) {
			ErrorDialog.openError(
				getSite().getShell(),
				Messages.getString("EditorBase.ErrCreateEditor"), //$NON-NLS-1$
				null,
				e.getStatus()); 
		}
	}
	/**
	 * Creates the pages of the multi-page editor.
	 */
	protected void createPages() {
		// Form pages come first so parseFile can fill them. The source page must exist before
		// parseFile reads its document.
		createFormPages();
		initTextEditor();
		parseFile();
	}
	/**
	 * Stops listening for workspace changes and disposes the editor.
	 */
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		super.dispose();
	}
	protected void syncPages() {
		// On the source page, edited text is pushed into the forms. On a form page, pending form
		// edits regenerate the text.
		if (getActivePage() == editorPageIndex) {
			if (editorDirty)
				parseFile();
		} else {
			if (formsDirty) {
				IDocumentProvider dp = editor.getDocumentProvider();
				IDocument doc = dp.getDocument(getEditorInput());
				doc.set(regenerateFile().toString());
				formsDirty = false;
			}
		}
	}
	/**
	 * Saves the multi-page editor's document.
	 */
	public void doSave(IProgressMonitor monitor) {
		syncPages();
		// Only the nested text editor writes to storage, so syncPages must run first or form edits
		// are lost.
		editor.doSave(monitor);
		setDirty(false);
	}
	/**
	 * Saves the multi-page editor's document as another file.
	 * Also updates the text for the source page's tab, and updates this multi-page editor's input
	 * to correspond to the nested editor's.
	 */
	public void doSaveAs() {
		syncPages();
		editor.doSaveAs();
		// After Save As, the tab, the part name and this editor's input follow the nested editor's
		// new input.
		setPageText(editorPageIndex, editor.getTitle());
		setPartName(editor.getTitle());
		setInput(editor.getEditorInput());
		setDirty(false);
	}
	/* (non-Javadoc)
	 * Method declared on IEditorPart
	 */
	public void gotoMarker(IMarker marker) {
		// Switches to the source page first so the marker is shown in a visible editor.
		setActivePage(editorPageIndex);
		IDE.gotoMarker(editor, marker);
	}
	/**
	 * Sets the part name, adding the interface name for property storage inputs.
	 */
	public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {
		String partName = editorInput.getName();
		if (editorInput instanceof PropertyStorageInput) {
			PropertyStorageInput propInput = (PropertyStorageInput)editorInput;
			PropertyStorage storage = (PropertyStorage)propInput.getStorage();
			IMesaInterface mi = storage.getMI();
			// For example, input "a.xml" on interface "gis1" gives "a.xml (gis1)".
			partName += " ("+mi.getName()+")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		setPartName(partName);
		super.init(site, editorInput);
	}
	public boolean isSaveAsAllowed() {
		return true;
	}
	private void setDirty(boolean d) {
		// PROP_DIRTY fires only on an actual change.
		if (dirty != d) {
			dirty = d;
			firePropertyChange(PROP_DIRTY);
		}
	}
	public boolean isDirty() {
		return dirty;
	}
	private void parseFile() {
		IDocumentProvider dp = editor.getDocumentProvider();
		String text = dp.getDocument(getEditorInput()).get();
		parseFile(text);
	}
	public void setFormsDirty(boolean b) {
		formsDirty = b;
		// The OR can only raise the overall flag. Passing false leaves it as it was.
		setDirty(dirty | b);
	}
	/**
	 * Synch the contents of the page being switched out
	 * to the page that is being switch into
	 */
	protected void pageChange(int newPageIndex) {
		// Only one branch runs. Leaving the source page re-parses the text, and entering it
		// rewrites the text from the forms.
		if (currentPage == editorPageIndex && editorDirty) {
			// changing from editor to some other page:
			// re-parse the file using the current text
			parseFile();
		} else
		if (newPageIndex == editorPageIndex && formsDirty) {
			// changing to editor from some other page:
			// replace text in remote editor
			IDocumentProvider prov = editor.getDocumentProvider();
			IDocument doc = prov.getDocument(getEditorInput());
			doc.set(regenerateFile().toString());
			formsDirty = false;
		}
		currentPage = newPageIndex;
		super.pageChange(newPageIndex);
	}
	/* (non-Javadoc)
	 * Method declared on IPropertyListener.
	 */
	public void propertyChanged(Object o, int prop) {
		// Only the nested text editor registers this listener, and only its dirty changes are
		// handled.
		TextEditor te = (TextEditor)o;
		switch (prop) {
		case IEditorPart.PROP_DIRTY:
			editorDirty = te.isDirty();
			setDirty(dirty | editorDirty);
			break;
		}
	}
	/**
	 * Closes all project files on project close.
	 */
	public void resourceChanged(final IResourceChangeEvent event){
		if (event.getType() == IResourceChangeEvent.PRE_CLOSE) {
			// Workspace events may arrive off the UI thread, so closing is deferred to the display
			// thread.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					IWorkbenchPage[] pages = getSite().getWorkbenchWindow().getPages();
					for (int i = 0; i < pages.length; i++) {
						// Only a workspace file has a project; a server file (PropertyStorageInput)
						// stays open. This editor is closed on each page when its file's project is
						// the one closing, passing true to save contents if required.
						if (!(editor.getEditorInput() instanceof FileEditorInput))
							return;
						IProject p = ((FileEditorInput)editor.getEditorInput()).getFile().getProject();
						if (p.equals(event.getResource())) {
							IEditorPart editorPart = pages[i].findEditor(editor.getEditorInput());
							pages[i].closeEditor(editorPart, true);
						}
					}
				}            
			});
		}
	}
}
