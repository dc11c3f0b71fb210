package dev.lang;

/**
 * Unchecked exception that carries the exception it was raised for.
 */
public class NestedException extends RuntimeException {

	public NestedException(Throwable nestedException) {
		// The cause's message becomes this message; a null cause gives a null message.
		super(nestedException != null ? nestedException.getMessage() : null, nestedException);
	}

	public Throwable getNestedException() {
		return getCause();
	}
}
