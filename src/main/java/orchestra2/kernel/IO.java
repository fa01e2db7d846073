package orchestra2.kernel;

import java.util.Locale;

/**
 * Text output and number formatting.
 */
public class IO {
	public static void print(String s) { System.out.print(s); }

	public static void println(String s) { System.out.println(s); }

	/**
	 * Prints a message, or an exception's message, to standard error.
	 */
	public static void showMessage(Object message) {
		// Only the message is printed, which may be null.
		if (message instanceof Throwable) message = ((Throwable) message).getMessage();
		System.err.println(message);
	}

	/**
	 * The value in totalDigits characters with decimalDigits significant digits, as printf's %g.
	 */
	public static String format(double value, int totalDigits, int decimalDigits) {
		// Locale.ROOT keeps a dot as decimal separator whatever the default locale; e.g.
		// format(1234.5678, 10, 3) gives "  1.23e+03".
		return String.format(Locale.ROOT, "%" + totalDigits + "." + decimalDigits + "g", value);
	}
}
