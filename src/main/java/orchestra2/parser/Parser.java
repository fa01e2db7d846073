/*
 * Evaluates an expression by recursive descent over one string, with a shared cursor pos that
 * every level advances. evaluate builds a parser, calls sum and rejects any text left over. sum
 * handles + and -, term handles * and /, unary handles signs and ^, and primary handles
 * parentheses, numbers and function calls. Each level looks at characters through peek, which
 * skips spaces first. Errors report where the cursor stands when they are built.
 */
package orchestra2.parser;

import orchestra2.exception.ParserException;

/**
 * Evaluates arithmetic expressions: numbers, + - * / ^, unary minus, parentheses and the
 * functions sin, cos, tan, log (natural), log10, exp and sqrt.
 */
public class Parser {
	private final String text;
	private int pos = 0;

	private Parser(String text) { this.text = text; }

	public static double evaluate(String text) throws ParserException {
		Parser p = new Parser(text);
		double value = p.sum();
		// Any character left after the full sum, such as the 4 in "3 4", is an error rather than
		// being ignored.
		if (p.peek() != 0) throw p.error("Unexpected '" + p.peek() + "'");
		return value;
	}

	private ParserException error(String what) {
		// Positions are reported one-based; a cursor at the end of the text reports "at the end"
		// instead.
		return new ParserException(what + (pos < text.length() ? " at position " + (pos + 1) : " at the end"));
	}

	/**
	 * The next character that is not a space, or 0 at the end.
	 */
	private char peek() {
		while (pos < text.length() && text.charAt(pos) == ' ') pos++;
		return pos < text.length() ? text.charAt(pos) : 0;
	}

	private double sum() throws ParserException {
		double value = term();
		// Looping, rather than recursing on the right, groups equal-precedence operators from the
		// left: 5-2-1 gives (5-2)-1 = 2, and 8/2/2 in term gives 2.
		for (char c = peek(); c == '+' || c == '-'; c = peek()) {
			pos++;
			value = c == '+' ? value + term() : value - term();
		}
		return value;
	}

	private double term() throws ParserException {
		double value = unary();
		for (char c = peek(); c == '*' || c == '/'; c = peek()) {
			pos++;
			value = c == '*' ? value * unary() : value / unary();
		}
		return value;
	}

	private double unary() throws ParserException {
		// A sign recurses into unary, so repeated signs such as --3 are accepted and give 3.
		if (peek() == '-') { pos++; return -unary(); }
		if (peek() == '+') { pos++; return unary(); }
		double value = primary();
		// ^ binds to the right and above unary minus: -2^2 is -4, 2^3^2 is 512.
		if (peek() == '^') { pos++; return Math.pow(value, unary()); }
		return value;
	}

	private double primary() throws ParserException {
		char c = peek();
		if (c == '(') {
			pos++;
			double value = sum();
			// The closing parenthesis must follow; "(1+2" reaches the end here and throws.
			if (peek() != ')') throw error("')' expected");
			pos++;
			return value;
		}
		int start = pos;
		// Digits and dots are gathered greedily, so "1..2" is taken whole and then rejected by
		// parseDouble below.
		if (Character.isDigit(c) || c == '.') {
			while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) pos++;
			// The exponent part is optional, and its sign is accepted only directly after the e or
			// E.
			if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
				pos++;
				if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) pos++;
				while (pos < text.length() && Character.isDigit(text.charAt(pos))) pos++;
			}
			try {
				return Double.parseDouble(text.substring(start, pos));
			} catch (NumberFormatException e) {
				// Moves the cursor back so the message points at where the number began.
				pos = start;
				throw error("Bad number '" + text.substring(start).trim() + "'");
			}
		}
		if (Character.isLetter(c)) {
			while (pos < text.length() && Character.isLetterOrDigit(text.charAt(pos))) pos++;
			String name = text.substring(start, pos);
			// A name must be followed by '('; primary then reads the parenthesised argument, so
			// sqrt(16) gets 16 and a bare "sin 0" is refused.
			if (peek() != '(') throw error("'(' expected after " + name);
			double x = primary();
			// The name is checked only after its argument is read, so "foo(1)" parses 1 before
			// failing.
			switch (name) {
				case "sin": return Math.sin(x);
				case "cos": return Math.cos(x);
				case "tan": return Math.tan(x);
				case "log": return Math.log(x);
				case "log10": return Math.log10(x);
				case "exp": return Math.exp(x);
				case "sqrt": return Math.sqrt(x);
				// Resets the cursor so the error points at the start of the unknown name.
				default: pos = start; throw error("Unknown function '" + name + "'");
			}
		}
		// Reached on empty input or on an operator with nothing after it, as at the end of "2+".
		throw error("Number expected");
	}
}
