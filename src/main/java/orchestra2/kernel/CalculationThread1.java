package orchestra2.kernel;

import java.util.concurrent.BlockingQueue;

import orchestra2.exception.ExitException;
import orchestra2.exception.ParserException;
import orchestra2.exception.ReadException;

/**
 * Records each set in the manager's shared busy queue while working, and hands finished sets to
 * ctm.nodeSetsFinished, not to the nodesFinished field.
 */
class CalculationThread1 extends Thread {
	Calculator calculator;
	BlockingQueue<Node[]> nodesToDo;
	BlockingQueue<Node[]> nodesFinished;
	StopFlag stopFlag;
	Node[] nodeSet = null;
	CalculationThreadManager ctm;
	
	public CalculationThread1(CalculationThreadManager ctm,
				Calculator calculator,
				BlockingQueue<Node[]> nodesToDo,
				BlockingQueue<Node[]> nodesFinished,
				StopFlag stopFlag) {
		this.calculator = calculator;
		this.nodesToDo = nodesToDo;
		this.nodesFinished = nodesFinished;
		this.stopFlag = stopFlag;
		this.ctm = ctm;
		//Give EACH thread its own IIA
		calculator.switchOnIIA = true;
	}

	@Override
	public void run() {
			do {
				try {
					nodeSet = nodesToDo.take();
					// Added only after take, so the busy queue holds only sets actually in
					// progress.
					addBusyNode(nodeSet);
				} catch (InterruptedException ie) {
					return;
				}
					try {
						for (Node n : nodeSet) {
							calculator.calculate(n, stopFlag);
						}
					} catch (ReadException e1) {
						// Read and parser errors set only this stop flag and leave the manager
						// running.
						stopFlag.setValue(true);
					} catch (ExitException e2) {
						//If .exit() was called terminate further workers from executing
						stopFlag.setValue(true);
						// exit also raises the manager's external flag.
						ctm.externalStopFlag.setValue(true);
						ctm.stop();
					} catch (ParserException e3) {
						stopFlag.setValue(true);
					}
				finally {
					try {
						// A set that a CalculationThreadBusy took from the busy queue is handed in by
						// that worker alone, so it lands in the finished queue once. Arrays compare
						// by identity here.
						if (removeBusyNode(nodeSet))
							ctm.nodeSetsFinished.put(nodeSet);
					} catch (InterruptedException e) {
					}
				}
		

			} while (!stopFlag.getValue());	// finish looking when the stop flag is set

	}
	/**
	 * Locks this thread object only, so it does not serialise against other workers.
	 */
	synchronized void addBusyNode(Node[] nodes) throws InterruptedException {
		ctm.nodeSetsBusy.add(nodes);
	}
	synchronized boolean removeBusyNode(Node[] nodes) {
		return ctm.nodeSetsBusy.remove(nodes);
	}

}
