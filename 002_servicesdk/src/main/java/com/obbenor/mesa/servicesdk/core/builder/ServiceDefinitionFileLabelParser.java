package com.obbenor.mesa.servicesdk.core.builder;

import com.obbenor.mesa.servicesdk.core.XPathAPIWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ServiceDefinitionFileLabelParser
    {
    /**
     * Created only in the constructor, so repeated parse calls on one instance keep appending to
     * the same list.
     */
    private Vector mListOfLabelInfos = null;

    /**
     * One label value plus which occurrence of that value it is, counting from 1.
     */
    private class valuePair
        {
        String Label = null;
        int count;

        public valuePair( int count, String label )
            {
            this.count = count;
            Label = label;
            }

        }

    /**
     * Keeps labels in the order they were added. Labels and descriptions share one counter per
     * value.
     */
    private class internalCountStructure
        {
        private Vector v = new Vector();

        // stores the label together with its occurrence number (1 for the first, 2 for the second, ...)
        public void addLabelInfo( String label )
            {
            Enumeration e = null;
            int labelCount = 0;
            e = v.elements();
            while ( e.hasMoreElements() )
                {
                valuePair element = (valuePair) e.nextElement();
                if ( element.Label.equals( label ) )
                    {
                    labelCount = Math.max( labelCount, element.count );
                    }
                }
            // Each add takes the highest count seen so far for this value and adds 1. Adding "A",
            // "B", "A" gives counts 1, 1, 2.
            v.add( new valuePair( labelCount + 1, label) );
           
            }

        public Enumeration elements()
            {
            return v.elements();
            }
        }

    
    
    /**
     * Both streams must carry the same file content. Values come from the DOM of secondCopy, and
     * positions come from the raw text of firstCopy. SAXException is passed to the caller. Other
     * caught errors are only printed, and whatever has been collected so far is returned.
     */
    public Vector parse( InputStream firstCopy, InputStream secondCopy ) throws SAXException
        {
        DocumentBuilderFactory factory;
        DocumentBuilder builder = null;
        Document document = null;
        NodeList nodeList = null;
        internalCountStructure listOfLabelKeys = new internalCountStructure();
        byte contentOfServiceDefinitonFile [] = null;
        String StringContentOfServiceDefinitonFile = null;
        int tempindex = 0;
        int line = 0;
        int templinecounter = 0;
        int tempcounterposition = 0;

        try
            {
            contentOfServiceDefinitonFile = new byte[firstCopy.available()];
            firstCopy.read( contentOfServiceDefinitonFile );
            // Offsets below are char indices into this decoded string, not byte offsets.
            StringContentOfServiceDefinitonFile = new String(contentOfServiceDefinitonFile);
            factory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or external DTDs
            factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
            builder = factory.newDocumentBuilder();
            document = builder.parse( secondCopy );
            // now ask the xpath API to provide us a list of nodes matching the xpath expression
            nodeList = XPathAPIWrapper.selectNodeList( document, "//@label" );

            // now walk through the list of matching nodes and collect their values
            for ( int i = 0; i < nodeList.getLength(); i++ )
                {
                Node array_element = nodeList.item( i );
                listOfLabelKeys.addLabelInfo( array_element.getNodeValue() );
                }
            
            // Description values are added after all labels, so a description equal to a label
            // gets a higher occurrence count.
            nodeList = XPathAPIWrapper.selectNodeList( document, "//@description" );
            
            // now walk through the list of matching nodes and collect their values
            for ( int i = 0; i < nodeList.getLength(); i++ )
                {
                Node array_element = nodeList.item( i );
                listOfLabelKeys.addLabelInfo( array_element.getNodeValue() );
                }
            
            
            // Walk through all the labels and find their location (line+position) inside the file
            Enumeration en = listOfLabelKeys.elements();
            while ( en.hasMoreElements() )
                {
                ServiceDefinitionFileLabelParser.valuePair LabelIdentifier = (ServiceDefinitionFileLabelParser.valuePair) en.nextElement();
                tempindex = 0;
                tempcounterposition = 0;
                line = 1;
                templinecounter = -1;
                // fire off the search...to find the Label's location
                String separator = System.getProperty("line.separator");

                // first phase: get to the index of the count-th occurrence of the quoted label in the file
                for ( int i = 0; i < LabelIdentifier.count; i++ )
                    {
                    tempindex = StringContentOfServiceDefinitonFile.indexOf( "\"" + LabelIdentifier.Label + "\"", tempcounterposition );
                    tempcounterposition = tempindex + 1;
                    }
                
                // now lets find the line number. For this we count the line breaks that come before the
                // index of the label
                
                if (StringContentOfServiceDefinitonFile.indexOf(separator) >= 0)
                    {
                    // Counts separators up to and including the first one past the label. With a
                    // separator at 5, the label at 10 and the next separator at 20, line goes 1,
                    // 2, 3 and then drops to 2.
                    while ( templinecounter < tempindex )
                        {
                        templinecounter = StringContentOfServiceDefinitonFile.indexOf( separator, templinecounter + 1 );
                        line++;
                        if ( templinecounter == -1 )
                            break;
                        }
                    line--;
                    }
                else
                    line = 1;
                if ( tempindex == -1 )
                    {
                    System.err.println( "Label " + LabelIdentifier + " was not found in 2nd parsing run" );
                    }

                else
                    {
                    // the end offset covers the label and its two surrounding quotes
                    mListOfLabelInfos.add( new ServiceDefinitionFileLabelInfo( tempindex, tempindex +
                            LabelIdentifier.Label.length() + 2, line, LabelIdentifier.Label, LabelIdentifier.Label) );
                    }
                }
            }
        catch ( IOException e )
            {
            e.printStackTrace();
            }
        catch ( ParserConfigurationException e )
            {
            e.printStackTrace();
            }
        catch ( FactoryConfigurationError e )
            {
            e.printStackTrace();
            }
       
        return mListOfLabelInfos;

        }

    public ServiceDefinitionFileLabelParser()
        {
        mListOfLabelInfos = new Vector();
        }

    }
