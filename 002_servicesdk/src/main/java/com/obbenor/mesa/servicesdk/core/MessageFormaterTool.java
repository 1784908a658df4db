package com.obbenor.mesa.servicesdk.core;

import java.text.MessageFormat;

/**
 * Thin static wrappers around java.text.MessageFormat.
 */
public class MessageFormaterTool {
	
	public MessageFormaterTool(){}
	/**
	 * createMessage ( use only one { } )
	 * 
	 * @param messageKey
	 * @param parameter1
	 * @return
	 */
	public static String createMessage(String messageKey, Object parameter1){
		
		String result =null;

		// The key is used as the pattern itself, not looked up. Single quotes quote text, so
		// "can't" must be written "can''t". Placeholders without an argument stay literal, e.g.
		// "{1}".
		MessageFormat  former = new MessageFormat(messageKey);
	   
		Object[] args={  
				parameter1 }; 
		result =former.format(args);
		
		return result;
	}
	
	/**
	 * createMessage ( use  {0} and {1} )
	 * 
	 * @param messageKey
	 * @param parameter1
	 * @param parameter2
	 * @return
	 */
	public static String createMessage(String messageKey, Object parameter1, Object parameter2){
		
		String result =null;

		MessageFormat  former = new MessageFormat(messageKey);
	   
		Object[] args={  
				parameter1,
				parameter2
				}; 
		result =former.format(args);
		
		return result;
	
	}

}
