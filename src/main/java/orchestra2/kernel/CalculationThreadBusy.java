package orchestra2.kernel;

import java.util.concurrent.BlockingQueue;

import orchestra2.exception.ExitException;
import orchestra2.exception.ParserException;
import orchestra2.exception.ReadException;

/**
 * Takes sets that another worker has already started from the manager's busy queue and calculates
 * them again.
 */
class CalculationThreadBusy extends Thread {
	Calculator calculator;
	BlockingQueue<Node[]> nodesToDo;
	BlockingQueue<Node[]> nodesFinished;
	StopFlag stopFlag;
	Node[] nodeSet = null;
	CalculationThreadManager ctm;

	public CalculationThreadBusy(CalculationThreadManager ctm,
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
				// Taking removes the set from the busy queue, so the owning worker's later remove
				// finds nothing.
				nodeSet = ctm.nodeSetsBusy.take();
			} catch (InterruptedException ie) {
				return;
			}
			try {
				for (Node n : nodeSet) {
					calculator.calculate(n, stopFlag);
				}
			} catch (ReadException e1) {
				stopFlag.setValue(true);
			} catch (ExitException e2) {
				//If .exit() was called terminate further workers from executing
				stopFlag.setValue(true);
				ctm.externalStopFlag.setValue(true);
				ctm.stop();
			} catch (ParserException e3) {
				stopFlag.setValue(true);
			}
			finally {
				try {
					// The owning worker hands in only a set still in the busy queue, so a set
					// taken here is handed in by this worker alone.
					ctm.nodeSetsFinished.put(nodeSet);
				} catch (InterruptedException e) {
				}
			}

		} while (!stopFlag.getValue());	// finish looking when the stop flag is set

}
	synchronized void addBusyNode(Node[] nodes) throws InterruptedException {
		ctm.nodeSetsBusy.add(nodes);
	}
	synchronized void removeBusyNode(Node[] nodes) {
		ctm.nodeSetsBusy.remove(nodes);
	}
}
