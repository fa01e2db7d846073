package orchestra2.kernel;

import orchestra2.exception.ExitException;
import orchestra2.exception.ParserException;
import orchestra2.exception.ReadException;

/**
 * Calculates nodes one after another, each from the unknowns of the last node solved.
 */
class MultipleNodeCalculator {
	Calculator calculator;
	Node last = null;

	MultipleNodeCalculator(Calculator calculator) { this.calculator = calculator; }

	void processNode(Node n) throws ReadException, ParserException, ExitException {
		// Each node starts from the last node that converged; a failed node is never used as a
		// start.
		if (last != null) calculator.copyUnknowns(last, n);
		// A fresh StopFlag, so these calculations cannot be stopped from outside.
		if (calculator.calculate(n, new StopFlag())) last = n;
	}
}
