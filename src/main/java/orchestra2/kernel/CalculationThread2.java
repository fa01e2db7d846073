/*
 * Worker that takes node sets from nodesToDo, calculates each node, and hands the set to
 * nodesFinished, repeating until the stop flag is set. Read, exit and parse errors set the shared
 * stop flag; an exit also sets the manager's external flag and stops the manager.
 */
package orchestra2.kernel;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import orchestra2.exception.ExitException;
import orchestra2.exception.ParserException;
import orchestra2.exception.ReadException;

class CalculationThread2 extends Thread {
	Calculator calculator;
	BlockingQueue<Node[]> nodesToDo;
	BlockingQueue<Node[]> nodesFinished;
	BlockingQueue<Node[]> nodesBusy;
	StopFlag stopFlag;
	Node[] nodeSet = null;
	CalculationThreadManager ctm;
	
	public CalculationThread2(CalculationThreadManager ctm,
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
		nodesBusy = new LinkedBlockingQueue<Node[]>();
	}

	@Override
	public void run() {
			// The stop flag is checked only after a set, so at least one set is taken.
			do {
				try {
					nodeSet = nodesToDo.take();
					nodesBusy.put(nodeSet);
				} catch (InterruptedException ie) {
					// An interrupt while waiting ends the worker without handing in a set.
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
					// Runs even after an error, so every set taken is handed in.
					try {
						nodesBusy.remove(nodeSet);
						nodesFinished.put(nodeSet);
					} catch (InterruptedException e) {
					}
				}
		

			} while (!stopFlag.getValue());	// finish looking when the stop flag is set

	}

}
