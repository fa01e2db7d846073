/*
 * Walks a rectangular grid in a square spiral, first outwards from the start cell and then back
 * inwards, and computes each visited cell through pd.calculatePoint. It uses a clone of
 * pd.calculator that is listed in pd.runningCalculators while the walk runs. The Node returned for
 * one cell is passed into the call for the next cell. The thread checks pd.stopFlag after each
 * ring and stops early when it is set.
 */
package orchestra2;

import orchestra2.kernel.Calculator;
import orchestra2.kernel.Node;

class Sheep extends Thread {
	Predom	pd;
	int		xstart, ystart, xmin = 0, ymin = 0, xmax, ymax, irange;
	
	Sheep(Predom pd, int xstart, int ystart) {
		this.pd = pd;
		this.xstart = xstart;
		this.ystart = ystart;
		xmax = pd.x.steps-1;
		ymax = pd.y.steps-1;
		irange = pd.x.steps;
	}

	public void run() {
		Node node = new Node(pd.nt);
		Calculator calculator = pd.calculator.clone();
		pd.runningCalculators.add(calculator);
		int x = xstart, y = ystart;

		// spiral outwards from the start point
		for(int i = 0; i<=irange; i+=4) {
			for(int j=0; j<i; j++) { x++; node =calculatePoint(x, y, node, calculator); }
			for(int j=0; j<i; j++) { y--; node =calculatePoint(x, y, node, calculator); }
			int i2 = i+2;
			for(int j=0; j<i2; j++) { x--; node =calculatePoint(x, y, node, calculator); }
			for(int j=0; j<i2; j++) { y++; node =calculatePoint(x, y, node, calculator); }
			if (pd.stopFlag.getValue()) break;
		}
		// This diagonal step places the walker on the outer ring before the inward pass, which
		// repeats the same pattern with side lengths shrinking by 4.
		y--; x++;
		// spiral back inwards
		for(int i = irange; i>=0; i-=4) {
			for(int j=0; j<i; j++) { y--; node =calculatePoint(x, y, node, calculator); }
			for(int j=0; j<i; j++) { x++; node =calculatePoint(x, y, node, calculator); }
			int i2 = i-2;
			for(int j=0; j<i2; j++) { y++; node =calculatePoint(x, y, node, calculator); }
			for(int j=0; j<i2; j++) { x--; node =calculatePoint(x, y, node, calculator); }
			if (pd.stopFlag.getValue()) break;
		}

		pd.runningCalculators.remove(calculator);
	}

	Node calculatePoint(int x, int y, Node node, Calculator calculator) {
		// Cells off the grid are clamped to the nearest edge, so the outer rings may compute edge
		// cells more than once.
		if (x>xmax) x = xmax; else if (x<xmin) x = xmin;
		if (y>ymax) y = ymax; else if (y<ymin) y = ymin;
		return pd.calculatePoint(x, y, node, calculator);
	}
}
