package orchestra2.kernel;

import java.util.ArrayList;

/**
 * The parameters of a statement: the text between the first ( and the last ), split at commas.
 */
public class ParameterList {
	ArrayList<String> parameters = new ArrayList<String>();

	public ParameterList(String statement) {
		// Throws when there is no ) after the first (; commas inside nested parentheses still
		// split, e.g. f(a, g(b, c)) gives "a", "g(b" and "c)".
		String text = statement.substring(statement.indexOf('(') + 1, statement.lastIndexOf(')'));
		for (String s : text.split(",")) parameters.add(s.trim());
	}

	public String get(int i) { return parameters.get(i); }

	public int size() { return parameters.size(); }
}
