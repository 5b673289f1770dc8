package dk.au.perpos.core.util.programming;

public final class Guard  {
	private static final String prefix = "Guard:";
	
	/**
	 * Guard function for checking null
	 * @param value
	 * @param parameterName
	 * @param message
	 */
	public static void notNull(Object value, String parameterName, String message) {
		if (value == null) {
			// The message reads "Guard: <parameterName> <message>", e.g. "Guard: value cannot be
			// null" when called with only a value.
			throw new NullPointerException(prefix + " " + parameterName + " " + message);
		}
	}
	
	
	/**
	 * Guard function for checking null
	 * @param value
	 */
	public static void notNull(Object value) {
		notNull(value, "value");
	}
	

	/**
	 * Guard function for checking null
	 * @param value
	 * @param parameterName
	 */
	public static void notNull(Object value, String parameterName) {
		notNull(value, parameterName, "cannot be null");
	}	
}
