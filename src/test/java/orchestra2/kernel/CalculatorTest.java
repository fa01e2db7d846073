/*
 * Solves small systems with Calculator and checks mass balance, mass action and failure cases.
 * value and set reach a node's entries by variable name through its node type, and the other
 * kernel tests use them too.
 */
package orchestra2.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import orchestra2.exception.ReadException;

class CalculatorTest {
	static Calculator example() throws Exception {
		return new Calculator(Files.readString(Paths.get("data/example-input.txt")));
	}

	static double value(Node n, String name) { return n.getvalue(n.nodeType.index(name)); }

	static void set(Node n, String name, double value) { n.setValue(n.nodeType.index(name), value); }

	@Test
	void waterAtFixedHydrogenActivity() throws Exception {
		// With log a(H+) fixed at -3.5 and logK -14, OH- comes out at -14 + 3.5 = -10.5, and
		// water's log activity is 0.
		Calculator c = new Calculator("@Var: H+.logact -3.5  // pH\n@logKreaction(OH-, -14, 1, H2O, -1, H+) // water\n");
		Node n = new Node(c.nodeType);
		assertTrue(c.calculate(n, new StopFlag()));
		assertEquals(-10.5, value(n, "OH-.logact"), 1e-12);
		assertEquals(0, value(n, "H2O.logact"));
	}

	@Test
	void ironSpeciesAddUpToTheTotal() throws Exception {
		Calculator c = example();
		for (double pH : new double[] { 2, 6, 11 }) {
			Node n = new Node(c.nodeType);
			set(n, "H+.logact", -pH);
			assertTrue(c.calculate(n, new StopFlag()));
			double total = Math.pow(10, value(n, "Fe+3.logact"));
			for (int s = 0; s < c.species.size(); s++)
				total += c.coefficients[s][c.components.indexOf("Fe+3")] * Math.pow(10, value(n, c.species.get(s) + ".logact"));
			assertEquals(1e-3, total, 1e-12);
			// FeOH+2 = Fe+3 + H2O - H+ with logK -2.19 gives log a = -2.19 + log a(Fe+3) + pH.
			assertEquals(-2.19 + value(n, "Fe+3.logact") + pH, value(n, "FeOH+2.logact"), 1e-9);
		}
	}

	@Test
	void failsWithoutSolutionOrWhenStopped() throws Exception {
		Calculator c = example();
		Node n = new Node(c.nodeType);
		set(n, "Fe+3.tot", -1e-3);
		// A negative total has no solution, so calculate returns false.
		assertFalse(c.calculate(n, new StopFlag()));
		StopFlag stop = new StopFlag();
		// The stop flag is made a child of another flag before pleaseStop is called on it.
		new StopFlag().addChild(stop);
		stop.pleaseStop("test");
		assertFalse(c.calculate(new Node(c.nodeType), stop));
	}

	@Test
	void switchOnIIARetriesFromTheLastSolvedNode() throws Exception {
		Calculator c = example();
		assertTrue(c.calculate(new Node(c.nodeType), new StopFlag()));
		Node far = new Node(c.nodeType);
		set(far, "Fe+3.logact", 300);
		Calculator clone = c.clone();
		// A clone fails on the far node, so the later success comes from switchOnIIA on the
		// calculator that has already solved a node.
		assertFalse(clone.calculate(far.clone(), new StopFlag()));
		c.switchOnIIA = true;
		assertTrue(c.calculate(far, new StopFlag()));
	}

	@Test
	void unreadableReactionThrows() {
		assertThrows(ReadException.class, () -> new Calculator("@reaction(OH-, x, 1, H2O)"));
	}
}
