/*
 * Runs a 5 by 5 Viewer2dTask grid on two threads and checks each node's inputs and results against
 * a direct calculate.
 */
package orchestra2.kernel;

import static orchestra2.kernel.CalculatorTest.value;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class Viewer2dTaskTest {
	@Test
	void theGridIsCalculatedWithTwoThreads() throws Exception {
		Calculator c = CalculatorTest.example();
		Viewer2dTask task = new Viewer2dTask(c, "H+.logact", -2, -12, "Fe+3.tot", 1e-5, 1e-2, 5);
		task.calculate(2);
		assertEquals(25, task.nodes.size());
		for (int k = 0; k < 25; k++) {
			Node n = task.nodes.get(k);
			// Node k lies at x index k % 5 and y index k / 5. H+.logact steps by (-12 + 2) / 4 =
			// -2.5, so node 7 has -7 and the second Fe+3.tot value.
			assertEquals(-2 - 2.5 * (k % 5), value(n, "H+.logact"), 1e-12);
			assertEquals(1e-5 + (1e-2 - 1e-5) * (k / 5) / 4, value(n, "Fe+3.tot"), 1e-15);
			Node expected = new Node(c.nodeType);
			expected.clone(n);
			c.calculate(expected, new StopFlag());
			assertArrayEquals(expected.values, n.values, 1e-8);
		}
	}
}
