/*
 * Unchecked exception the library throws, with or without a cause.
 */
package hone.core;

public class HoneException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public HoneException(String message) {
		super(message);
	}

	public HoneException(String message, Throwable cause) {
		super(message, cause);
	}
}
