package orchestra2.exception;

/**
 * Checked exception with a message.
 */
public class ExitException extends Exception {
	public ExitException(String message) { super(message); }
}
