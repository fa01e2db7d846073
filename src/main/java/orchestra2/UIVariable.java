/*
 * Holds a named numeric variable with a comment and writes it as one @Var or @GlobalVar line,
 * depending on the global flag.
 */
package orchestra2;

import java.io.IOException;
import java.io.Writer;

class UIVariable {
	String		name, comment;
	double		value;
	boolean		global = false;

	UIVariable(String name, double value, String comment) {
		this.name = name; this.value = value; this.comment = comment;
	}

	void write(Writer ocd) throws IOException {
		if (global) ocd.write("@GlobalVar: ");
		else ocd.write("@Var: ");
		// Example: name x with value 2 gives "x 2.0  // " followed by the comment.
		ocd.write(name+" "+ value+"  // "+comment+"\n");
	}
}
