/*
 * Checked error for a failed conversion between objects and serialized text, optionally wrapping
 * the underlying cause.
 */
package dk.au.perpos.sensing.webservice;

public class SerializationException extends Exception {
	private static final long serialVersionUID = 1L;

	public SerializationException(String message) {
		super(message);
	}

	public SerializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
