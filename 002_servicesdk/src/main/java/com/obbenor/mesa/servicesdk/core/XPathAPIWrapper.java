package com.obbenor.mesa.servicesdk.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <h3>XPathAPI wrapper class:</h3>
 * <p>
 * Provides reflection code when executing java code against the different
 * versions of the xalan jar files.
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
	 * Tries each candidate class in order and caches the first that succeeds. Any failure clears
	 * the cache, so the next call probes all candidates again. An exception thrown by the
	 * expression itself also moves on to the next candidate. Returns null when every attempt
	 * fails.
	 */
	public static NodeList selectNodeList(Document document, String xpathExpression) {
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
