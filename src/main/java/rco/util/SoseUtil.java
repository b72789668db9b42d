package rco.util;

public class SoseUtil {
	
	/**
	 * Returns the name an evaluation knows a component by, e.g. "Sensor Simulator.Reset button".
	 */
	public static String setREOComponentName(String rcoName, String componentName) {
		return rcoName + "." + componentName;
	}	// setREOComponentName
}	// SoseUtil
