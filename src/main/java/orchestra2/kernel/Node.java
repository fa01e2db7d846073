package orchestra2.kernel;

/**
 * The named values of one calculation point.
 */
public class Node {
	public NodeType nodeType;
	public boolean equilibrated = false;
	double[] values;

	public Node(NodeType nodeType) {
		this.nodeType = nodeType;
		values = new double[nodeType.names.size()];
		// Every value starts at the default of its name.
		for (int i = 0; i < values.length; i++) values[i] = nodeType.defaults.get(i);
	}

	public double getvalue(int i) { return values[i]; }

	public void setValue(int i, double value) { values[i] = value; }

	/**
	 * A copy of this node.
	 */
	public Node clone() {
		Node n = new Node(nodeType);
		n.clone(this);
		return n;
	}

	/**
	 * Copies the values of the given node into this one.
	 */
	public void clone(Node from) {
		// from must have at least as many values as this node; any extra values are not copied.
		System.arraycopy(from.values, 0, values, 0, values.length);
	}
}
