package orchestra2.kernel;

import java.util.concurrent.BlockingQueue;

import orchestra2.exception.ExitException;
import orchestra2.exception.ParserException;
import orchestra2.exception.ReadException;

/**
 * Worker that takes node arrays from nodesToDo, calculates each node, and passes the array on to
 * nodesFinished.
 */
class CalculationThread extends Thread {
	Calculator calculator;
	BlockingQueue<Node[]> nodesToDo;
	BlockingQueue<Node[]> nodesFinished;
	StopFlag stopFlag;
	Node[] nodeSet = null;
	CalculationThreadManager ctm;
	
	public CalculationThread(CalculationThreadManager ctm,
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
					// Blocks until a set is available; an interrupt ends the worker.
					nodeSet = nodesToDo.take();
				} catch (InterruptedException ie) {
					return;
				}
					try {
						for (Node n : nodeSet) {
							calculator.calculate(n, stopFlag);
						}
					} catch (ReadException e1) {
						ctm.stop();
					} catch (ExitException e2) {
						//If .exit() was called terminate further workers from executing
						stopFlag.pleaseStop("CalculationThread pleasestop");
						ctm.stop();
					} catch (ParserException e3) {
						ctm.stop();
					}
				finally {
					try {
						// Runs even after an error, so every set taken is handed back.
						nodesFinished.put(nodeSet);
					} catch (InterruptedException e) {
					}
				}
		

			} while (!stopFlag.getValue());	// finish looking when the stop flag is set

	}

}
