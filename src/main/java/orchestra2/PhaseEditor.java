package orchestra2;

import java.util.TreeMap;

/**
 * Holds the phases by name.
 */
class PhaseEditor {
	TreeMap phases = new TreeMap();  // of Phase

	/**
	 * Each name maps to one Phase, so entities with the same phase name share it.
	 */
	Phase getPhaseOrCreate(String name) {
		Phase p = (Phase) phases.get(name);
		if (p == null) { p = new Phase(name); phases.put(name, p); }
		return p;
	}
}
