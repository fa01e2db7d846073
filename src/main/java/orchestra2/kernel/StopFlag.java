package orchestra2.kernel;

import java.util.ArrayList;

/**
 * A flag that asks calculations to stop; stopping it stops its children too.
 */
public class StopFlag {
	/**
	 * volatile, so other threads see a stop at once.
	 */
	private volatile boolean value = false;
	private final ArrayList<StopFlag> children = new ArrayList<StopFlag>();

	public boolean getValue() { return value; }

	public void setValue(boolean value) { this.value = value; }

	public synchronized void addChild(StopFlag child) { children.add(child); }

	/**
	 * Children get the same reason; setValue(true) stops only this flag.
	 */
	public synchronized void pleaseStop(String reason) {
		value = true;
		for (StopFlag child : children) child.pleaseStop(reason);
	}
}
