package orchestra2.kernel;

import static orchestra2.kernel.CalculatorTest.example;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class CalculationThreadManagerTest {
	ArrayList<Node> nodes(Calculator c) {
		ArrayList<Node> nodes = new ArrayList<Node>();
		for (int i = 0; i < 40; i++) {
			Node n = new Node(c.nodeType);
			CalculatorTest.set(n, "H+.logact", -1 - i * 0.3);
			nodes.add(n);
		}
		return nodes;
	}

	@Test
	void processNodesGivesWhatCalculateGives() throws Exception {
		for (int threads = 1; threads <= 2; threads++) {
			Calculator c = example();
			ArrayList<Node> nodes = nodes(c);
			CalculationThreadManager manager = new CalculationThreadManager(threads, c, new StopFlag());
			manager.processNodes(nodes);
			ArrayList<Node> expected = nodes(c);
			for (int i = 0; i < nodes.size(); i++) {
				c.clone().calculate(expected.get(i), new StopFlag());
				assertArrayEquals(expected.get(i).values, nodes.get(i).values, 1e-8);
			}
			manager.stop();
			for (Thread t : manager.theThreads) {
				t.join(5000);
				assertFalse(t.isAlive());
			}
		}
	}
}
