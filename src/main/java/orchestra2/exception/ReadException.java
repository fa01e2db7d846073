package orchestra2.exception;

/**
 * Checked exception with a message.
 */
public class ReadException extends Exception {
	/**
	 * ReactionDatabase and Calculator throw this naming the line that failed.
	 */
	public ReadException(String message) { super(message); }
}
