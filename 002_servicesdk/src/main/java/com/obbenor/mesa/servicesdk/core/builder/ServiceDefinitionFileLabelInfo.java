package com.obbenor.mesa.servicesdk.core.builder;

/**
 * Position of one quoted label inside a service definition file. charStart is the index of the
 * opening quote and charEnd is one past the closing quote, so the range is end-exclusive.
 * lineNumber counts from 1.
 */
public class ServiceDefinitionFileLabelInfo
    {
    private int charStart; // index inside the file where the key starts
    private int charEnd; // index inside the file where the key ends
    private int lineNumber; // the line number
    private String Name; // the name of the label
    private String KEYNAME; // the regular key name
    
    public String toString()
        {
        StringBuffer sb = new StringBuffer();
        sb.append( "MarkerInfo starts at " );
        sb.append( charStart );
        sb.append( " ends at " );
        sb.append( charEnd );
        sb.append( " in line" + lineNumber + "\n" );
        sb.append( " Name is " );
        sb.append( Name );
        sb.append( " Key is " );
        sb.append( KEYNAME );
        sb.append( "\n" );
        return sb.toString();
        }
    /**
     * The parser passes the label text as both name and theKeyName.
     */
    public ServiceDefinitionFileLabelInfo( int start, int end, int line, String name, String theKeyName )
        {
        charStart = start;
        charEnd = end;
        Name = name;
        lineNumber = line;
        KEYNAME = theKeyName;
        }
    // provides the ending point inside the file. This is important to keep track for marker positions
    public int getCharEnd()
        {
        return charEnd;
        }
    // provides the Start point inside the file. This is important to keep track for marker positions
    public int getCharStart()
        {
        return charStart;
        }
    public String getName()
        {
        return Name;
        }
    public String getKEYNAME()
        {
        return KEYNAME;
        }
    public int getLineNumber()
        {
        return lineNumber;
        }
    }
