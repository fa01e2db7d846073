/*
 * Checks Parser.evaluate on precedence, signs, exponent notation, left grouping of division and
 * every function. Also checks that each unreadable text throws a ParserException with a non-empty
 * message.
 */
package orchestra2.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import orchestra2.exception.ParserException;

class ParserTest {
	@Test
	void evaluatesTheCalculatorKeys() throws ParserException {
		assertEquals(1028.0, Parser.evaluate("2^10+sqrt(16)"));
		assertEquals(-4.0, Parser.evaluate("-2^2"));
		assertEquals(7.0, Parser.evaluate("1+2*3"));
		assertEquals(9.0, Parser.evaluate("(1+2)*3"));
		assertEquals(1.5e-3, Parser.evaluate("1.5e-3"));
		assertEquals(2.0, Parser.evaluate("8/2/2"));
		assertEquals(3.0, Parser.evaluate("log10(1000)"), 1e-12);
		assertEquals(1.0, Parser.evaluate("log(exp(1))+sin(0)+tan(0)+cos(0)-1"), 1e-12);
	}

	@Test
	void textItCannotReadThrowsWithAMessage() {
		// The texts fail in different places: nothing after +, empty input, a missing ')', an
		// unknown name, a malformed number and trailing text.
		for (String text : new String[] { "2+", "", "(1+2", "foo(1)", "1..2", "3 4" }) {
			ParserException e = assertThrows(ParserException.class, () -> Parser.evaluate(text), text);
			assertTrue(e.getMessage().length() > 0);
		}
	}
}
