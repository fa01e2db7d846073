/*
 * Draws a predominance diagram for one component over two axis variables. The constructor looks up
 * each axis variable in the calculator's node type, fills an x.steps by y.steps grid with
 * ColouredNode cells, and collects the log-activity node indices of the free component and of each
 * species containing it, with the component's coefficient as weight. It then starts four Sheep
 * threads at the centre of the grid and waits for all of them before the panel can be shown.
 * paintComponent colours each cell by its colour value and draws a legend whose entry i uses the
 * same colour as grid colour i.
 */
package orchestra2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

import orchestra2.kernel.Calculator;
import orchestra2.kernel.Node;
import orchestra2.kernel.NodeType;
import orchestra2.kernel.StopFlag;

/**
 * A predominance diagram: each grid point takes the colour of the species that holds most of one
 * component.
 */
class Predom extends JPanel {
	/**
	 * Colours are taken modulo this length, so with more than ten candidates colours repeat.
	 */
	static final Color[] COLOURS = { Color.red, Color.blue, Color.green, Color.orange, Color.magenta,
			Color.cyan, Color.pink, Color.yellow, Color.gray, Color.darkGray };

	/**
	 * A variable stepped evenly from one value to another in steps points.
	 */
	static class Axis {
		String variable;
		double from, to;
		/**
		 * index is the variable's position in the node type, filled by the Predom constructor; it
		 * is -1 when the name is not found.
		 */
		int steps, index;

		Axis(String variable, double from, double to, int steps) {
			this.variable = variable; this.from = from; this.to = to; this.steps = steps;
		}

		/**
		 * Evenly spaced points with both ends included: from 2, to 12, steps 6 gives value(3) = 2
		 * + 10 * 3 / 5 = 8 and value(5) = 12.
		 */
		double value(int i) { return from + (to - from) * i / (steps - 1); }
	}

	Axis		x, y;
	NodeType	nt;
	Calculator	calculator;
	Vector		runningCalculators = new Vector();
	StopFlag	stopFlag = new StopFlag();
	ColouredNode[][] grid;
	/** node indices of the component's and its species' log activities */
	int[]		aindx;
	/** the coefficient of the component in each */
	double[]	areaFactor;

	Predom(Calculator calculator, String component, Axis x, Axis y) throws InterruptedException {
		this.calculator = calculator;
		this.x = x;
		this.y = y;
		nt = calculator.nodeType;
		x.index = nt.index(x.variable);
		y.index = nt.index(y.variable);
		// Indexed [x][y]; the same indices are used by calculatePoint and paintComponent.
		grid = new ColouredNode[x.steps][y.steps];
		for (int i = 0; i < x.steps; i++)
			for (int j = 0; j < y.steps; j++) grid[i][j] = new ColouredNode(this, nt, stopFlag);

		// c selects the component's column in coefficients[species][component].
		int c = calculator.components.indexOf(component);
		ArrayList<Integer> indices = new ArrayList<Integer>();
		ArrayList<Double> factors = new ArrayList<Double>();
		// Entry 0 is the free component itself with weight 1, so predominant can name the
		// component as well as a species.
		indices.add(nt.index(component + ".logact"));
		factors.add(1.0);
		for (int s = 0; s < calculator.species.size(); s++) {
			// Species without the component are left out; a species with coefficient 2 is weighted
			// twice in predominant.
			if (calculator.coefficients[s][c] == 0) continue;
			indices.add(nt.index(calculator.species.get(s) + ".logact"));
			factors.add(calculator.coefficients[s][c]);
		}
		aindx = new int[indices.size()];
		areaFactor = new double[indices.size()];
		for (int i = 0; i < aindx.length; i++) { aindx[i] = indices.get(i); areaFactor[i] = factors.get(i); }

		// One sheep misses some points; four around the centre reach them all.
		int m = x.steps / 2;
		Sheep[] sheep = { new Sheep(this, m, m), new Sheep(this, m + 1, m), new Sheep(this, m, m + 1), new Sheep(this, m + 1, m + 1) };
		for (Sheep s : sheep) s.start();
		// Joining all four makes the constructor return only when every sheep has finished, which
		// is why it can throw InterruptedException.
		for (Sheep s : sheep) s.join();
		setPreferredSize(new Dimension(700, 500));
	}

	Node calculatePoint(int ix, int iy, Node node, Calculator c) {
		// Hands the cell's ColouredNode both axis node indices and the axis values at this grid
		// position.
		return grid[ix][iy].calculatePoint(node, c, x.index, x.value(ix), y.index, y.value(iy));
	}

	/**
	 * The position in aindx whose areaFactor times 10^value is largest.
	 */
	int predominant(Node node, int[] aindx, double[] areaFactor) {
		int best = 0;
		// Compares amounts rather than log activities: factor 2 at logact -3 gives 0.002 and
		// factor 1 at logact -2.8 gives about 0.00158, so the first wins; on a tie the earlier
		// position stays.
		double largest = areaFactor[0] * Math.pow(10, node.getvalue(aindx[0]));
		for (int i = 1; i < aindx.length; i++) {
			double amount = areaFactor[i] * Math.pow(10, node.getvalue(aindx[i]));
			if (amount > largest) { best = i; largest = amount; }
		}
		return best;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Cell sizes use integer division after keeping 160 pixels for the legend and margins; at
		// width 700 with 10 steps each cell is (700 - 160 - 20) / 10 = 52 pixels wide.
		int legend = 160, w = (getWidth() - legend - 20) / x.steps, h = (getHeight() - 40) / y.steps;
		for (int i = 0; i < x.steps; i++)
			for (int j = 0; j < y.steps; j++) {
				g.setColor(COLOURS[grid[i][j].colour % COLOURS.length]);
				// The row is flipped so that y grows upward on screen.
				g.fillRect(10 + i * w, 10 + (y.steps - 1 - j) * h, w, h);
			}
		g.setColor(Color.black);
		g.drawString(x.variable + " " + x.from + " .. " + x.to, 10, 25 + y.steps * h);
		for (int i = 0; i < aindx.length; i++) {
			int top = 10 + 20 * i, left = getWidth() - legend;
			g.setColor(COLOURS[i % COLOURS.length]);
			g.fillRect(left, top, 14, 14);
			g.setColor(Color.black);
			// The legend label is the node value name with its .logact suffix removed.
			g.drawString(nt.names.get(aindx[i]).replace(".logact", ""), left + 20, top + 12);
		}
		g.drawString("y: " + y.variable + " " + y.from + " .. " + y.to, getWidth() - legend, 30 + 20 * aindx.length);
	}

	/**
	 * Arguments: input file, component, x variable, x from, x to, y variable, y from, y to, steps.
	 */
	public static void main(String[] args) throws Exception {
		// One step count serves both axes.
		int steps = Integer.parseInt(args[8]);
		Predom predom = new Predom(new Calculator(Files.readString(Paths.get(args[0]))), args[1],
				new Axis(args[2], Double.parseDouble(args[3]), Double.parseDouble(args[4]), steps),
				new Axis(args[5], Double.parseDouble(args[6]), Double.parseDouble(args[7]), steps));
		JFrame frame = new JFrame("Predominance of " + args[1]);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(predom);
		frame.pack();
		frame.setVisible(true);
	}
}
