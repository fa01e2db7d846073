package orchestra2;

import java.io.IOException;
import java.io.Writer;

import orchestra2.kernel.ConcertTaskEditor;
import orchestra2.kernel.ConcertTreeAble;

/**
 * A species or component of the reaction database, standing in a phase.
 */
class Entity implements ConcertTreeAble {
	String		name, factor;
	Phase		phase;
	ComponentInfo	ci;
	Reaction	formationReaction;
	boolean		selected = false;

	Entity(String name, Phase phase) { this.name = name; this.phase = phase; }

	Entity(String name, Phase phase, String factor) { this(name, phase); this.factor = factor; }

	/**
	 * An entity without a formation reaction is primary.
	 */
	boolean isPrimary() { return formationReaction == null; }

	boolean isSelected() { return selected; }

	/**
	 * Selecting an entity also selects its phase; unselect leaves the phase selected.
	 */
	void select() { selected = true; phase.select(); }

	void unselect() { selected = false; }

	String phase() { return phase.name; }

	void rewriteInComponents() { if (formationReaction != null) formationReaction.rewriteInComponents(); }

	public String toString() { return name; }

	/**
	 * A primary entity writes its log activity and, when that is not fixed, its equation value.
	 */
	void write(Writer ocd) throws IOException {
		// Secondary entities write nothing here; the database writes their reactions instead.
		if (!isPrimary()) return;
		// The component info is made on the first write and kept for later writes.
		if (ci == null) ci = new ComponentInfo(this);
		ocd.write("@Var: " + name + ".logact " + ci.unknownValue + "  // " + ci.synonym + "\n");
		if (!ci.activityFixed) ocd.write("@Var: " + name + "." + ci.phase + " " + ci.equationValue + "\n");
	}

	public ConcertTaskEditor edit() { return null; }

	public int getChildCount() { return 0; }

	public ConcertTreeAble getChild(int i) { return null; }

	public boolean isLeaf() { return true; }

	public int getIndexOfChild(Object child) { return -1; }

	public void removeChild(String name) { }
}
