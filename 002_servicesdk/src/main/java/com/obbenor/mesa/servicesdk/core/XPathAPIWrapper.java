package com.obbenor.mesa.servicesdk.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <h3>XPathAPI wrapper class:</h3>
 * <p>
 * Selects nodes by an XPath expression, with the JDK's XPath engine or else,
 * through reflection, with one of the versions of the xalan jar files.
 * </p>
 */
public class XPathAPIWrapper {
	
	/** Array containing the possible names for the XPathAPI class */
	private static final String[] xpathapiClassNameArray = {
		"org.apache.xpath.XPathAPI",
		"com.sun.org.apache.xpath.internal.XPathAPI"
	};
	
	/** stores the XPathAPI class name */
	private static String xpathapiClassName = null;
	
	/**
	 * Uses the JDK's XPath engine. Only if the expression fails there, it tries each candidate
	 * class in order and caches the first that succeeds. Any failure clears
	 * the cache, so the next call probes all candidates again. An exception thrown by the
	 * expression itself also moves on to the next candidate. Returns null when every attempt
	 * fails.
	 */
	public static NodeList selectNodeList(Document document, String xpathExpression) {
		// The JDK's own XPath engine does the work: Xalan's XPathAPI is not there, and the JDK's
		// internal copy of it can't be reached. The reflective candidates below are the fallback.
		try {
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpathExpression, document, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		NodeList nl = null;
		if (xpathapiClassName == null) {
			for (int i = 0; i < xpathapiClassNameArray.length; i++) {
				xpathapiClassName = xpathapiClassNameArray[i];
				try {
					nl = makeCallTo(document, xpathExpression, xpathapiClassName);
					break;
				} catch (Exception e) {
					xpathapiClassName = null;
					e.printStackTrace();
				}
			}
		} else {
			try {
				nl = makeCallTo(document, xpathExpression, xpathapiClassName);
			} catch (Exception e) {
				xpathapiClassName = null;
				e.printStackTrace();
			}
		}
		return nl;
	} // end of method: selectNodeList
	
	/**
	 * Make the call to the selectNodeList method
	 * @param document
	 * @param xpathExpression
	 * @param className
	 * @return
	 * @throws ClassNotFoundException
	 * @throws NoSuchMethodException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private static NodeList makeCallTo(Document document, String xpathExpression, String className) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		NodeList nl = null;
		Class clazz = Class.forName(className);
		Class[] signatureTypes = new Class[] {Node.class, String.class};
		Method methodToCall = clazz.getMethod("selectNodeList", signatureTypes);
		Object[] argList = new Object[] {document, xpathExpression};
		// Null target because selectNodeList is invoked as a static method.
		Object returnedObject = methodToCall.invoke(null, argList);
		// A result that is not a NodeList is returned as null.
		if (returnedObject instanceof NodeList) {
			nl = (NodeList)returnedObject;
		}
		return nl;
	}
}
