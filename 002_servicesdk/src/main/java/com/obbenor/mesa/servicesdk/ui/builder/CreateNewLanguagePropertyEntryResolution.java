/*
 * Marker resolution that adds a missing language property entry. It locates the project's English
 * language properties file from the service name in service.properties, creates that file empty if
 * it is absent, and opens it in an editor. It then adds an entry for the marker's "key" attribute.
 * In a plain text editor it appends "key=DefaultValue" and selects the value; in the property
 * editor it adds the property to the list and marks the forms dirty. If the profile cannot be
 * loaded, or the editor is of another type, or the key cannot be read, nothing is added.
 */
package com.obbenor.mesa.servicesdk.ui.builder;

import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.ui.editors.ServiceProfile;
import com.obbenor.mesa.studio.editors.properties.PropertyEditor;
import com.obbenor.mesa.studio.editors.properties.PropertyList;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMarkerResolution2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

public class CreateNewLanguagePropertyEntryResolution implements IMarkerResolution2
    {

    public String getLabel()
        {
        // mainly the menue entry
        return Messages.getString("ServiceDefinitionBuilder_AppendLangPropEntry"); //$NON-NLS-1$
        }

    public void run( IMarker marker )
        {
        // Null means service.properties could not be loaded, so no file name can be formed.
        IFile languageFile = getLanguagePropertiesFile( marker );

        if ( languageFile == null )
            return;

        if ( !languageFile.exists() )
            {
            // create an empty file
            ByteArrayInputStream stream = new ByteArrayInputStream( new byte[0] );
            try
                {
                // The file is created before the editor is opened; if creation fails, the
                // exception is printed and opening is still attempted.
                languageFile.create( stream, false, null );
                } catch ( CoreException e )
                {
                e.printStackTrace();
                }
            }

        IWorkbenchPage editorPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IEditorPart editorPart = null;

        try
            {
            // If opening fails, editorPart stays null; both instanceof tests below are false for
            // null, so the method returns.
            editorPart = IDE.openEditor( editorPage, languageFile, true );
            } catch ( PartInitException e )
            {
            e.printStackTrace();
            }

        if ( !( editorPart instanceof TextEditor ) && !( editorPart instanceof PropertyEditor ) )
            return;

        String label = null;
        try
            {
            // The marker's "key" attribute is the property name to add.
            label = (String) marker.getAttribute( "key" );
            } catch ( CoreException e1 )
            {
            e1.printStackTrace();
            return;
            }
        // plain text editor: append "key=DefaultValue" and select the value
        if ( editorPart instanceof TextEditor )
            {
            TextEditor editor = (TextEditor) editorPart;
            // The document comes from the editor's document provider, so the entry is added to the
            // open editor's text.
            IDocument doc = ( editor.getDocumentProvider().getDocument( new FileEditorInput( languageFile ) ) );
            String text = label + "=DefaultValue" + "\n";
            int index = doc.getLength();
            // Example: a file ending in "a=b" has last char 'b', so a line separator is prepended
            // and the new entry starts on its own line; an empty document skips the check.
            if ( index > 0 )
                {
                char ch;
                try
                    {
                    ch = doc.getChar( index - 1 );
                    }
                catch ( BadLocationException e )
                    {
                    e.printStackTrace();
                    return;
                    }
                if ( ch != '\r' && ch != '\n' )
                    {
                    text = System.getProperty( "line.separator" ) + text;
                    }
                }
            try
                {
                doc.replace( index, 0, text );
                }
            catch ( BadLocationException e )
                {
                e.printStackTrace();
                return;
                }
            // Moves past the '=' so the selection covers the value. Example: index 10 and text
            // "\nkey=DefaultValue\n" with '=' at 4 give 15, and the selection runs from 15 to the
            // end, covering "DefaultValue" and the trailing newline.
            index += text.indexOf( '=' ) + 1;
            editor.selectAndReveal( index, doc.getLength() - index );
            }

        if ( editorPart instanceof PropertyEditor )
            {
            PropertyEditor editor = (PropertyEditor) editorPart;
            PropertyList list = editor.getPropertyList();
            // The value "Default Value" plus a newline is added under the marker's key.
            list.addProperty( label, null, "Default Value" + "\n" );
            // The forms are marked dirty before the updated properties are pushed back into the
            // editor.
            editor.setFormsDirty( true );
            editor.setPropertyList( list.getProperties() );
            }
        }

    public String getDescription()
        {
        return Messages.getString("ServiceDefinitionBuilder_AppendLangPropEntry");
        }

    public Image getImage()
        {
        // This resolution has no icon.
        return null;
        }

    /**
     * 'en' is currently hard-coded
     */
    private IFile getLanguagePropertiesFile( IMarker _marker )
        {
        String fn = null;
        // The service profile is read from service.properties at the project root.
        IFile theFile = _marker.getResource().getProject().getFile( "service.properties" );
        ServiceProfile myServiceprofile = new ServiceProfile( theFile );

        if ( myServiceprofile.loadServiceProfile() )
            {
            // Example: service name "Orders" gives ui/properties/lang/en/Orders_en.properties,
            // relative to the project.
            fn = "ui/properties/lang/en/" + myServiceprofile.getServiceName() + "_en.properties";
            return _marker.getResource().getProject().getFile( new Path( fn ) );
            }
        else
            return null;
        }
    }
