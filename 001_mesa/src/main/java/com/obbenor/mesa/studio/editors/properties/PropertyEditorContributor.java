/*
 * Retargets the workbench's global edit actions when the property editor's page changes. The
 * multi-page editor calls setActivePage with the page's nested editor. Each listed action is then
 * bound to that editor's own action, or cleared when the page is not a text editor.
 */
package com.obbenor.mesa.studio.editors.properties;

import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

/**
 * Action bar contributor of the property editors: while the Source page is active, the global
 * edit actions (undo, cut, find...) run the nested text editor's actions.
 */
public class PropertyEditorContributor extends MultiPageEditorActionBarContributor
{
  private static final String[] GLOBAL_ACTIONS =
  {
      ITextEditorActionConstants.UNDO, ITextEditorActionConstants.REDO, ITextEditorActionConstants.CUT,
      ITextEditorActionConstants.COPY, ITextEditorActionConstants.PASTE, ITextEditorActionConstants.DELETE,
      ITextEditorActionConstants.SELECT_ALL, ITextEditorActionConstants.FIND
  };

  public void setActivePage(IEditorPart activeEditor)
  {
    IActionBars bars = getActionBars();
    // Without action bars there is nothing to retarget.
    if (bars == null)
    {
      return;
    }
    // Form pages are plain controls (activeEditor null), so they get no text actions.
    ITextEditor editor = (activeEditor instanceof ITextEditor) ? (ITextEditor) activeEditor : null;
    for (int i = 0; i < GLOBAL_ACTIONS.length; i++)
    {
      // A null handler disables the global action, so Cut or Undo can't act on the text while a
      // form page is shown.
      bars.setGlobalActionHandler(GLOBAL_ACTIONS[i], editor == null ? null : editor.getAction(GLOBAL_ACTIONS[i]));
    }
    // Without this the menus and tool bar keep showing the previous handlers.
    bars.updateActionBars();
  }
}
