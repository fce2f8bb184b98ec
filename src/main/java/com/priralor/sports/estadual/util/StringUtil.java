/*
 * Tests whether a string is null, empty or the literal "null".
 */
package com.priralor.sports.estadual.util;

public final class StringUtil {

	public static boolean isEmptyOrNull(String param) {		
		return (param == null || param.equals("") || param.equals("null"));		
	}
	
}
