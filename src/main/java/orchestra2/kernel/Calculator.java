package orchestra2.kernel;

import java.util.ArrayList;

import orchestra2.exception.ExitException;
import orchestra2.exception.ParserException;
import orchestra2.exception.ReadException;

/**
 * Solves the chemistry of one node: the mass balances of the free components, Newton-Raphson in
 * their log activities.
 */
public class Calculator implements Cloneable {
	public NodeType nodeType = new NodeType();
	public ArrayList<String> components = new ArrayList<String>();
	public ArrayList<String> species = new ArrayList<String>();
	/** coefficients[species][component] */
	public double[][] coefficients;
	double[] logK;
	int[] componentIndex, speciesIndex;
	/** positions in components of the free components, and the node indices of their totals */
	int[] free, totalIndex;
	/** the free log activities of the last node solved */
	double[] lastUnknowns;
	public boolean switchOnIIA = false;

	/**
	 * Reads the variables and the reactions of a chemistry input text.
	 */
	public Calculator(String text) throws ReadException {
		ArrayList<ParameterList> reactions = new ArrayList<ParameterList>();
		ArrayList<Double> logKs = new ArrayList<Double>();
		for (String line : text.split("\n")) {
			// Comments are cut first, so a variable's description is dropped here.
			if (line.indexOf("//") >= 0) line = line.substring(0, line.indexOf("//"));
			line = line.trim();
			try {
				if (line.startsWith("@Var:") || line.startsWith("@GlobalVar:")) {
					String[] words = line.substring(line.indexOf(':') + 1).trim().split("\\s+");
					// A repeated name adds a second entry, and index finds only the first.
					nodeType.add(words[0], Double.parseDouble(words[1]));
				} else if (line.startsWith("@reaction(") || line.startsWith("@logKreaction(") || line.startsWith("@surfreaction(")) {
					ParameterList p = new ParameterList(line);
					double k = Double.parseDouble(p.get(1));
					logKs.add(line.startsWith("@logKreaction(") ? k : Math.log10(k));
					species.add(p.get(0));
					reactions.add(p);
				}
			} catch (RuntimeException e) {
				throw new ReadException("Can't read: " + line);
			}
		}
		// Every reacting name that is not itself a species becomes a component, in order of first
		// use.
		for (ParameterList p : reactions)
			for (int i = 3; i < p.size(); i += 2)
				if (!species.contains(p.get(i)) && !components.contains(p.get(i))) components.add(p.get(i));
		coefficients = new double[species.size()][components.size()];
		logK = new double[species.size()];
		for (int s = 0; s < species.size(); s++) {
			ParameterList p = reactions.get(s);
			logK[s] = logKs.get(s);
			for (int i = 3; i < p.size(); i += 2) {
				// A reaction may not be built from another species; it must be written in
				// components.
				if (species.contains(p.get(i))) throw new ReadException("Not a component: " + p.get(i) + " in the reaction of " + p.get(0));
				// Repeated components add up, e.g. 1 A and 2 A give 3.
				coefficients[s][components.indexOf(p.get(i))] += Double.parseDouble(p.get(i - 1));
			}
		}
		componentIndex = logactIndices(components);
		speciesIndex = logactIndices(species);
		ArrayList<Integer> freeList = new ArrayList<Integer>();
		// Only components with a name.tot variable are free and solved; the others keep their log
		// activity from the node.
		for (int j = 0; j < components.size(); j++)
			if (nodeType.index(components.get(j) + ".tot") >= 0) freeList.add(j);
		free = new int[freeList.size()];
		totalIndex = new int[free.length];
		for (int i = 0; i < free.length; i++) {
			free[i] = freeList.get(i);
			totalIndex[i] = nodeType.index(components.get(free[i]) + ".tot");
		}
	}

	/**
	 * The node indices of name.logact, added to the node type with default 0 where missing.
	 */
	private int[] logactIndices(ArrayList<String> names) {
		int[] indices = new int[names.size()];
		for (int i = 0; i < indices.length; i++) {
			String name = names.get(i) + ".logact";
			// Missing log activities start at 0, an activity of 1.
			if (nodeType.index(name) < 0) nodeType.add(name, 0);
			indices[i] = nodeType.index(name);
		}
		return indices;
	}

	/**
	 * Solves the node and writes every log activity into it; with switchOnIIA a node that fails
	 * from its own values is tried once more from the unknowns of the last node solved.
	 */
	public boolean calculate(Node node, StopFlag stopFlag) throws ReadException, ParserException, ExitException {
		boolean converged = solve(node, stopFlag);
		// The second try needs an earlier success and no stop request.
		if (!converged && switchOnIIA && lastUnknowns != null && !stopFlag.getValue()) {
			for (int i = 0; i < free.length; i++) node.setValue(componentIndex[free[i]], lastUnknowns[i]);
			converged = solve(node, stopFlag);
		}
		if (converged) {
			// A fresh array only on success, so a failed node never changes the stored unknowns.
			lastUnknowns = new double[free.length];
			for (int i = 0; i < free.length; i++) lastUnknowns[i] = node.getvalue(componentIndex[free[i]]);
		}
		return converged;
	}

	private boolean solve(Node node, StopFlag stopFlag) {
		int n = free.length;
		double[] a = new double[components.size()];
		for (int j = 0; j < a.length; j++) a[j] = node.getvalue(componentIndex[j]);
		double[] s = new double[species.size()];
		boolean converged = false;
		// At most 200 iterations; a stop request ends the loop and returns not converged.
		for (int iteration = 0; iteration < 200 && !stopFlag.getValue(); iteration++) {
			speciesLogact(a, s);
			double[] concentration = new double[s.length];
			for (int k = 0; k < s.length; k++) concentration[k] = Math.pow(10, s[k]);
			double[] residual = new double[n];
			double[][] jacobian = new double[n][n];
			converged = true;
			for (int i = 0; i < n; i++) {
				// Mass balance: free activity plus coefficient times activity of each species,
				// minus the total.
				double term = Math.pow(10, a[free[i]]);
				double total = node.getvalue(totalIndex[i]), scale = term + Math.abs(total);
				residual[i] = term - total;
				// Derivatives are taken with respect to ln activity, for which 10^a is its own
				// derivative.
				jacobian[i][i] = term;
				for (int k = 0; k < s.length; k++) {
					double c = coefficients[k][free[i]];
					if (c == 0) continue;
					double amount = c * concentration[k];
					residual[i] += amount;
					scale += Math.abs(amount);
					for (int m = 0; m < n; m++) jacobian[i][m] += amount * coefficients[k][free[m]];
				}
				// Converged when each residual is within 1e-10 of the sum of magnitudes of its
				// terms, e.g. terms summing to 1e-3 allow 1e-13.
				if (!Double.isFinite(scale) || Math.abs(residual[i]) > 1e-10 * scale) converged = false;
			}
			if (converged) break;
			double[] step = linearSolve(jacobian, residual);
			double largest = 0;
			// The step is in ln units; dividing by ln 10 gives log10 units.
			for (double d : step) largest = Math.max(largest, Math.abs(d / Math.log(10)));
			// A singular Jacobian gives a non-finite step and ends the loop unconverged.
			if (!Double.isFinite(largest)) break;
			// steps are limited to one log unit
			double f = Math.min(1, 1 / largest) / Math.log(10);
			for (int i = 0; i < n; i++) a[free[i]] -= f * step[i];
		}
		// Species are recomputed from the final activities, so the node is written even when not
		// converged.
		speciesLogact(a, s);
		for (int i = 0; i < n; i++) node.setValue(componentIndex[free[i]], a[free[i]]);
		for (int k = 0; k < s.length; k++) node.setValue(speciesIndex[k], s[k]);
		return converged;
	}

	private void speciesLogact(double[] a, double[] s) {
		for (int k = 0; k < s.length; k++) {
			s[k] = logK[k];
			for (int j = 0; j < a.length; j++) s[k] += coefficients[k][j] * a[j];
		}
	}

	/**
	 * Gaussian elimination with partial pivoting; a singular matrix gives values that are not
	 * finite.
	 */
	private static double[] linearSolve(double[][] m, double[] b) {
		int n = b.length;
		for (int c = 0; c < n; c++) {
			int p = c;
			// The row with the largest value in column c is the pivot, which keeps the divisions
			// well conditioned.
			for (int r = c + 1; r < n; r++) if (Math.abs(m[r][c]) > Math.abs(m[p][c])) p = r;
			// m and b are changed in place.
			double[] row = m[c]; m[c] = m[p]; m[p] = row;
			double t = b[c]; b[c] = b[p]; b[p] = t;
			for (int r = c + 1; r < n; r++) {
				double f = m[r][c] / m[c][c];
				for (int k = c; k < n; k++) m[r][k] -= f * m[c][k];
				b[r] -= f * b[c];
			}
		}
		double[] x = new double[n];
		for (int r = n - 1; r >= 0; r--) {
			x[r] = b[r];
			for (int k = r + 1; k < n; k++) x[r] -= m[r][k] * x[k];
			x[r] /= m[r][r];
		}
		return x;
	}

	/**
	 * Copies the free components' log activities.
	 */
	public void copyUnknowns(Node from, Node to) {
		for (int i = 0; i < free.length; i++) to.setValue(componentIndex[free[i]], from.getvalue(componentIndex[free[i]]));
	}

	/**
	 * A calculator that shares this one's chemistry and has its own state.
	 */
	public Calculator clone() {
		try {
			// super.clone is shallow: coefficients, the lists and nodeType are shared with this
			// calculator.
			Calculator c = (Calculator) super.clone();
			// Cleared so the clone never starts from another calculator's last node.
			c.lastUnknowns = null;
			return c;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
