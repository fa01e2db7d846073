package orchestra2;

/**
 * A phase in which entities stand.
 */
class Phase {
	String name;
	boolean selected = false;

	Phase(String name) { this.name = name; }

	/**
	 * There is no unselect; once selected, a phase stays selected.
	 */
	void select() { selected = true; }
}
