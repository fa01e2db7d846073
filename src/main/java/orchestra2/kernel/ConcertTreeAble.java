package orchestra2.kernel;

/**
 * An element of a tree of editable objects.
 */
public interface ConcertTreeAble {
	/**
	 * Entity returns null here.
	 */
	ConcertTaskEditor edit();

	int getChildCount();

	ConcertTreeAble getChild(int i);

	boolean isLeaf();

	int getIndexOfChild(Object child);

	void removeChild(String name);
}
