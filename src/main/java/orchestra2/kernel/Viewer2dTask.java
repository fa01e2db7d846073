package orchestra2.kernel;

import java.awt.BorderLayout;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

import orchestra2.exception.ExitException;
import orchestra2.exception.ParserException;
import orchestra2.exception.ReadException;
import orchestra2.graphics.ThreeDNew;

/**
 * An xdim by ydim grid of nodes, x fastest, with two variables stepped evenly over x and y.
 */
public class Viewer2dTask {
	public int xdim, ydim;
	public ArrayList<Node> nodes = new ArrayList<Node>();
	Calculator calculator;

	public Viewer2dTask(Calculator calculator, String xVariable, double xFrom, double xTo,
			String yVariable, double yFrom, double yTo, int points) {
		this.calculator = calculator;
		xdim = points;
		ydim = points;
		// An unknown variable gives -1, and setValue then throws.
		int ix = calculator.nodeType.index(xVariable), iy = calculator.nodeType.index(yVariable);
		// Nodes are stored row by row, so (i, j) is at j * xdim + i, e.g. with 5 points (2, 3) is
		// at 17.
		for (int j = 0; j < ydim; j++) {
			for (int i = 0; i < xdim; i++) {
				Node n = new Node(calculator.nodeType);
				// points must be at least 2; one point gives 0 / 0, which is NaN.
				n.setValue(ix, xFrom + (xTo - xFrom) * i / (xdim - 1));
				n.setValue(iy, yFrom + (yTo - yFrom) * j / (ydim - 1));
				nodes.add(n);
			}
		}
	}

	/**
	 * Calculates the nodes with the given number of threads.
	 */
	void calculate(int threads) throws ReadException, ParserException, ExitException {
		// A new StopFlag, so nothing outside can stop this run.
		CalculationThreadManager manager = new CalculationThreadManager(threads, calculator, new StopFlag());
		manager.processNodes(nodes);
		manager.stop();
	}

	/**
	 * Arguments: input file, x variable, x from, x to, y variable, y from, y to, points per side,
	 * shown variable, threads.
	 */
	public static void main(String[] args) throws Exception {
		Calculator calculator = new Calculator(Files.readString(Paths.get(args[0])));
		Viewer2dTask task = new Viewer2dTask(calculator, args[1], Double.parseDouble(args[2]), Double.parseDouble(args[3]),
				args[4], Double.parseDouble(args[5]), Double.parseDouble(args[6]), Integer.parseInt(args[7]));
		// args[9] is the thread count; args[8], the shown variable, is used only by the view.
		task.calculate(Integer.parseInt(args[9]));
		JPanel panel = new JPanel(new BorderLayout());
		ThreeDNew view = new ThreeDNew(panel, task, args[8], calculator.nodeType);
		view.init();
		view.refresh(0);
		panel.add(view, BorderLayout.CENTER);
		JFrame frame = new JFrame(args[0]);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(panel);
		frame.setSize(700, 700);
		frame.setVisible(true);
	}
}
