package orchestra2;

/**
 * Told when the reaction database changes.
 */
interface RDBListener {
	/**
	 * Called by fireChanged on each listener, in the order they were added.
	 */
	void RDBChanged();
}
