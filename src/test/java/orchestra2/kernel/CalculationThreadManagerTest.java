/*
 * Compares CalculationThreadManager with direct Calculator runs and checks a race between two
 * calculation threads sharing a to-do queue. nodes builds 40 nodes whose H+.logact steps by -0.3
 * from -1. processNodes must give each node the same values as calculate on a clone, with one and
 * with two threads, and stop must end every worker. The second test uses calculators that block on
 * latches, which holds one thread inside a set while the other takes that set over.
 */
package orchestra2.kernel;

import static orchestra2.kernel.CalculatorTest.example;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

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
				// A fresh clone for each node gives a reference that carries no state from earlier
				// solves.
				c.clone().calculate(expected.get(i), new StopFlag());
				assertArrayEquals(expected.get(i).values, nodes.get(i).values, 1e-8);
			}
			manager.stop();
			for (Thread t : manager.theThreads) {
				// Gives each worker up to five seconds to end after stop.
				t.join(5000);
				assertFalse(t.isAlive());
			}
		}
	}

	/** A calculator whose calculate waits until the latch opens. */
	static Calculator waiting(CountDownLatch open) throws Exception {
		// The empty-text calculator only serves as a host for the blocking calculate.
		return new Calculator("") {
			public boolean calculate(Node node, StopFlag stopFlag) {
				try {
					open.await();
				} catch (InterruptedException e) {
				}
				return true;
			}
		};
	}

	@Test
	void aSetThatTheRescueWorkerTookIsHandedInOnce() throws Exception {
		CountDownLatch ownerGo = new CountDownLatch(1), rescueGo = new CountDownLatch(1);
		Calculator c = waiting(ownerGo);
		CalculationThreadManager ctm = new CalculationThreadManager(2, c, new StopFlag());
		ctm.nodeSetsFinished = new LinkedBlockingQueue<Node[]>();
		BlockingQueue<Node[]> todo = new LinkedBlockingQueue<Node[]>();
		StopFlag once = new StopFlag();
		once.setValue(true);
		Thread owner = new CalculationThread1(ctm, c, todo, null, once);
		Thread rescue = new CalculationThreadBusy(ctm, waiting(rescueGo), todo, null, once);
		Node[] set = { new Node(c.nodeType) };
		owner.start();
		todo.put(set);
		while (!ctm.nodeSetsBusy.contains(set)) Thread.sleep(1);
		rescue.start();
		while (!ctm.nodeSetsBusy.isEmpty()) Thread.sleep(1);
		ownerGo.countDown();
		owner.join();
		int handedIn = ctm.nodeSetsFinished.size();
		ctm.nodeSetsFinished.clear(); // the consumer takes what is there
		rescueGo.countDown();
		rescue.join();
		// Across both threads' exits, the set must reach the finished queue exactly once.
		assertEquals(1, handedIn + ctm.nodeSetsFinished.size());
	}
}
