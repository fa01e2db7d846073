package orchestra2.kernel;

/**
 * The editor of a tree element.
 */
public interface ConcertTaskEditor {
}
