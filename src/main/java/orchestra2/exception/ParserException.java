package orchestra2.exception;

/**
 * Checked exception with a message.
 */
public class ParserException extends Exception {
	public ParserException(String message) { super(message); }
}
