/*
 * Saves editor documents back through a PropertyStorageInput and hands every other element to the
 * normal file-based save. The document text is encoded as UTF-8 and streamed into the input. The
 * write is bracketed by element-state notifications, so listeners learn when a write starts and
 * when it fails.
 */
package com.obbenor.mesa.studio.storage;

import com.obbenor.mesa.studio.Messages;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.editors.text.FileDocumentProvider;

public class PropertyDocumentProvider extends FileDocumentProvider {
  protected void doSaveDocument(IProgressMonitor monitor, Object element,
      IDocument document, boolean overwrite) throws CoreException {
    if (!(element instanceof PropertyStorageInput)) {
      super.doSaveDocument(monitor, element, document, overwrite);
      return;
    }

    PropertyStorageInput input = (PropertyStorageInput) element;
    
    try {
      byte[] bytes = document.get().getBytes("UTF-8");
      ByteArrayInputStream in = new ByteArrayInputStream(bytes);
      // Listeners hear that a change is starting only after encoding has succeeded, so an encoding
      // error raises no changing event and needs no failure event.
      fireElementStateChanging (element);
      try {
        input.setContents(in);
      } catch (IOException x) {
        // The failure event lets listeners leave the changing state before the IOException message
        // is rethrown as an ERROR CoreException.
        fireElementStateChangeFailed(element);
        IStatus status= new Status(IStatus.ERROR, "com.obbenor.mesa.studio",
            IStatus.OK, x.getMessage(), null);
        throw new CoreException(status);
      } catch (RuntimeException x) {
        fireElementStateChangeFailed(element);
        throw x;
      }

    } catch (UnsupportedEncodingException x) {
      IStatus s = new Status(IStatus.ERROR, "org.eclipse.ui", IStatus.OK, Messages.getString("BPMLDocumentProvider.UnsupportedEncoding"), x);
      throw new CoreException(s);
    }
    
  }
}
