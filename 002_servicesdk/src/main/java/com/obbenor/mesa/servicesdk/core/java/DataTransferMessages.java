/*
 * Looks up UI text from a fixed resource bundle that is loaded once, when the class is first used;
 * getString falls back to the key itself when it is missing, while format lets a missing key's
 * exception propagate.
 */
package com.obbenor.mesa.servicesdk.core.java;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Convenience class 
 */
public class DataTransferMessages
    {

    private static final String RESOURCE_BUNDLE = "org.eclipse.ui.internal.wizards.datatransfer.messages"; //$NON-NLS-1$

    private static ResourceBundle bundle = ResourceBundle.getBundle( RESOURCE_BUNDLE );

    private DataTransferMessages()
        {
        }

    public static String format( String key, Object[] args )
        {
        String s;
        // Apostrophes are masked before MessageFormat, which would read a single quote as the
        // start of literal text and drop it, then restored afterwards.
        s = bundle.getString( key ).replace( "'", "&#39;" );//$NON-NLS-1$
        return MessageFormat.format( s, args ).replace( "&#39;", "'" );
        }

    public static String getString( String key )
        {
        try
            {
            return bundle.getString( key );
            }
        catch ( MissingResourceException e )
            {
            return key;
            }

        }

    }
