package com.obbenor.mesa.servicesdk.ui.editors;

import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.ServiceSDKPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.FileEditorInput;

/**
 * The FormEditor for the control editor.  It shows the service profile
 * loaded from the edited file on an overview page.
 */
public class SDKControlEditor extends FormEditor {

  /**
   * The editor id
   */
  public static final String id =
    "com.obbenor.mesa.servicesdk.editors.SDKControlEditor"; //$NON-NLS-1$

  /**
   * The service profile loaded from the editor input
   */
  private ServiceProfile mServiceProfile = null;

  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite,
   *      org.eclipse.ui.IEditorInput)
   */
  @Override
  public void init(IEditorSite site, IEditorInput input) throws PartInitException {
    super.init(site, input);
    // The cast assumes a file-based input; any other input type throws ClassCastException. The
    // null check only guards against a null input.
    FileEditorInput fileEditorInput = (FileEditorInput) input;
    if (fileEditorInput != null) {
      IFile file = fileEditorInput.getFile();
      mServiceProfile = new ServiceProfile(file);
      boolean res = mServiceProfile.loadServiceProfile();

      // A failed load is only logged. The editor still opens with this profile object.
      if(false == res)
      {
        // Record the reason of the problem
        ServiceSDKPlugin.logErrorMessage(Messages.getString("SDKControlEditor_Error_CannotLoadServiceProfile")); //$NON-NLS-1$
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.forms.editor.FormEditor#addPages()
   */
  protected void addPages() {
    // The overview page is the only page. If it cannot be created, the error is logged and the
    // editor opens without it.
    try {
      // Add the pages to this editor
      addPage(new SDKOverviewPage(this));
    }
    catch (PartInitException pie) {
      ServiceSDKPlugin.logException(pie);
    }
  }

  /**
   * @see org.eclipse.ui.ISaveablePart#doSave(org.eclipse.core.runtime.IProgressMonitor)
   */
  public void doSave(IProgressMonitor monitor) {
    // not implemented

  }

  /**
   * @see org.eclipse.ui.ISaveablePart#doSaveAs()
   */
  public void doSaveAs() {
    // not implemented

  }

  /**
   * @see org.eclipse.ui.ISaveablePart#isSaveAsAllowed()
   */
  public boolean isSaveAsAllowed() {
    // Save As is not offered. doSave and doSaveAs do nothing, so edits are never written back.
    return false;
  }

  /**
   * @return Returns the mServiceProfile.
   */
  public ServiceProfile getServiceProfile() {
    // Null if init received a null input.
    return mServiceProfile;
  }
}
