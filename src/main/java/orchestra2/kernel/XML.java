package orchestra2.kernel;

import org.w3c.dom.Element;

/**
 * Creates elements in the document of a parent element; the caller appends them.
 */
public class XML {
	/**
	 * The new element belongs to the parent's document but is attached nowhere yet.
	 */
	public static Element createElement(Element parent, String name) {
		return parent.getOwnerDocument().createElement(name);
	}

	public static Element createElement(Element parent, String name, String text) {
		Element e = createElement(parent, name);
		e.setTextContent(text);
		return e;
	}
}
