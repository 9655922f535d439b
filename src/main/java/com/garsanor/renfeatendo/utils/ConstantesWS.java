package com.garsanor.renfeatendo.utils;

/**
 * Holds shared key names; htmlAyudaKey is static but not final, so any reassignment is seen by
 * every reader.
 */
public class ConstantesWS {
	
	// Key of the help HTML content
	public static String htmlAyudaKey="HTML_AYUDA";

}
