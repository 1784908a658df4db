/*
 * Text editor that overrides setDocumentProvider only to make it public, so code outside the
 * editor can install a document provider; the override just delegates to the superclass.
 */
package com.obbenor.mesa.studio.editors;

import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * This class is here simply to expose the type document provider.
 */
public class RemoteTextEditor extends TextEditor
{
  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.texteditor.AbstractTextEditor#setDocumentProvider(org.eclipse.ui.texteditor.IDocumentProvider)
   */
  @Override
  public void setDocumentProvider(IDocumentProvider provider)
  {
    super.setDocumentProvider(provider);
  }
}
