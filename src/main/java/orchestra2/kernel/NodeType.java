package orchestra2.kernel;

import java.util.ArrayList;

/**
 * The names of the values in a node, each with a default value.
 */
public class NodeType {
	public ArrayList<String> names = new ArrayList<String>();
	ArrayList<Double> defaults = new ArrayList<Double>();

	void add(String name, double value) { names.add(name); defaults.add(value); }

	/**
	 * -1 for an unknown name, the first match for a repeated one.
	 */
	public int index(String name) { return names.indexOf(name); }
}
