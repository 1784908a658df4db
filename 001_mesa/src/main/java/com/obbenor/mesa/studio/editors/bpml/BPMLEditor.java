/*
 * Text editor for BPML that wires BPMLConfiguration and BPMLDocumentProvider around one
 * ColorManager, releases those colours on dispose, and binds Ctrl+Space to content assist.
 */
package com.obbenor.mesa.studio.editors.bpml;

import com.obbenor.mesa.studio.Messages;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.TextOperationAction;

public class BPMLEditor
    extends TextEditor
{
    private static final String CONTENTASSIST_PROPOSAL_ID =
        "com.obbenor.mesa.studio.editors.bpml.ContentAssistProposal";
    private ColorManager colorManager;
    
    public BPMLEditor() {
        super();
        colorManager = new ColorManager();
        setSourceViewerConfiguration(new BPMLConfiguration(colorManager));
        setDocumentProvider(new BPMLDocumentProvider());
    }

    public void dispose() {
        // The colours created for the configuration's scanners are released here, before the
        // superclass disposes the rest of the editor.
        colorManager.dispose();
        super.dispose();
    }
    
    protected void createActions() {
        // The action takes its label text from Messages.RESOURCE_BUNDLE under the key prefix
        // "BPMLContentAssistProposal" and runs the viewer's content-assist operation.
        IAction action =
            new TextOperationAction(
                Messages.RESOURCE_BUNDLE,
                "BPMLContentAssistProposal",
                this,
                ISourceViewer.CONTENTASSIST_PROPOSALS);
        action.setActionDefinitionId(CONTENTASSIST_PROPOSAL_ID);
        setAction(CONTENTASSIST_PROPOSAL_ID, action);
        // The activation character ' ', with key code -1 and the Ctrl mask, makes Ctrl+Space
        // trigger the action.
        setActionActivationCode(CONTENTASSIST_PROPOSAL_ID, ' ', -1, SWT.CTRL);
        super.createActions();
    }
}
