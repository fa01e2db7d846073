/*
 * Reads a database text line by line into entities, formation reactions, solid solutions,
 * adsorption models with their planes, sites and species, and variables, and keeps track of which
 * entities are selected. Reaction lines create the entities they name on demand, while surface
 * plane, site and species lines need their @adsmodel line earlier in the text. Selection changes
 * rewrite the formation reactions in terms of components, and write outputs the variables, the
 * selected primary entities, the selected secondary reactions and the models in that order.
 * Listeners are told of changes only when fireChanged is called.
 */
package orchestra2;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import orchestra2.exception.ReadException;
import orchestra2.kernel.ParameterList;

/**
 * The entities, reactions, solid solutions, adsorption models and variables of a database file.
 */
class ReactionDatabase {
	PhaseEditor	phases = new PhaseEditor();
	TreeMap		entities = new TreeMap();  // of Entity, by name
	Vector		surfEntities = new Vector();
	Vector		models = new Vector();  // of AdsModel
	Vector		variables = new Vector();  // of UIVariable
	Vector		listeners = new Vector();  // of RDBListener

	ReactionDatabase(String text) throws ReadException {
		String[] lines = text.split("\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			// Blank lines and whole-line comments are skipped.
			if (line.length() == 0 || line.startsWith("//")) continue;
			try {
				read(line);
			} catch (RuntimeException e) {
				// Any runtime failure while reading a line, whether a bad number, a missing
				// parameter, an unknown keyword or an unknown model, becomes a ReadException with
				// the 1-based line number; the original exception is not kept.
				throw new ReadException("Can't read line " + (i + 1) + ": " + line);
			}
		}
	}

	private void read(String line) {
		if (line.startsWith("@Var:") || line.startsWith("@GlobalVar:")) {
			// The text after the first colon is split at the first //: "@Var: x 0.5 // note" gives
			// name x, value 0.5 and comment "note"; with no // the comment is empty.
			String[] parts = line.substring(line.indexOf(':') + 1).split("//", 2);
			String[] words = parts[0].trim().split("\\s+");
			UIVariable v = new UIVariable(words[0], Double.parseDouble(words[1]), parts.length > 1 ? parts[1].trim() : "");
			v.global = line.startsWith("@GlobalVar:");
			variables.add(v);
			return;
		}
		// Other lines lose any trailing comment before their parameters are split.
		if (line.indexOf("//") >= 0) line = line.substring(0, line.indexOf("//")).trim();
		ParameterList p = new ParameterList(line);
		if (line.startsWith("@reaction(") || line.startsWith("@logKreaction(") || line.startsWith("@surfreaction(")) {
			Entity species = getOrCreate(p.get(0));
			boolean log = line.startsWith("@logKreaction(");
			// @reaction and @surfreaction give K itself and it is stored as log10, so K 100 is
			// stored as 2; @logKreaction gives log K directly.
			Reaction r = new Reaction(log ? Double.parseDouble(p.get(1)) : Math.log10(Double.parseDouble(p.get(1))), species);
			r.uselogk = log;
			// Parameters after K alternate coefficient and entity: "@reaction(A, 100, 2, B, -1,
			// C)" adds 2 for B and -1 for C; a trailing unpaired parameter is ignored.
			for (int i = 3; i < p.size(); i += 2)
				r.addCoefficient(new Coefficient(r, Double.parseDouble(p.get(i - 1)), getOrCreate(p.get(i))));
			// A later reaction for the same species replaces the earlier one.
			species.formationReaction = r;
		} else if (line.startsWith("@solid_solution(")) {
			// The solid solution is stored under its name and replaces any entity already stored
			// under that name.
			entities.put(p.get(0), new SolidSolution(p.get(0), p.get(1), phases));
		} else if (line.startsWith("@adsmodel(")) {
			models.add(new AdsModel(p, this));
		} else if (line.startsWith("@surfplane(")) {
			AdsModel m = model(p.get(0));
			// The plane's phase is named by the model name, an underscore and the second
			// parameter; getPhaseOrCreate returns the same Phase for a repeated name.
			m.addPlane(new SurfPlane(m, phases.getPhaseOrCreate(p.get(0) + "_" + p.get(1))));
		} else if (line.startsWith("@surfsite(")) {
			AdsModel m = model(p.get(0));
			m.addSite(new SurfSite(m, phases.getPhaseOrCreate(p.get(0) + "_" + p.get(1)), p, false));
		} else if (line.startsWith("@surfspecies(")) {
			AdsModel m = model(p.get(0));
			m.addSpecies(new SurfSpecies(m, phases.getPhaseOrCreate(p.get(0) + "_" + p.get(1))));
		} else {
			// An unknown keyword ends reading with a ReadException for this line.
			throw new IllegalArgumentException(line);
		}
	}

	private Entity getOrCreate(String name) {
		Entity e = (Entity) entities.get(name);
		if (e == null) {
			// Entities first met in a reaction are put in the phase named "diss".
			e = new Entity(name, phases.getPhaseOrCreate("diss"));
			entities.put(name, e);
		}
		return e;
	}

	private AdsModel model(String name) {
		for (Iterator it = models.iterator(); it.hasNext(); ) {
			AdsModel m = (AdsModel) it.next();
			if (m.name.equals(name)) return m;
		}
		// A name that matches no model read so far is an error, which read turns into a
		// ReadException.
		throw new IllegalArgumentException(name);
	}

	/**
	 * Surface entities also go into entities so name lookups find them; the surfEntities list lets
	 * the editor and write leave them out.
	 */
	void addSurfEntity(Entity e) {
		entities.put(e.name, e);
		surfEntities.add(e);
	}

	/**
	 * A secondary entity has its reaction turned around; then every formation reaction is
	 * rewritten in components and the entity is selected.
	 */
	void selectPrimaryEntity(Entity e) {
		if (!e.isPrimary()) e.formationReaction.swap();
		for (Iterator it = entities.values().iterator(); it.hasNext(); )
			((Entity) it.next()).rewriteInComponents();
		e.select();
	}

	/**
	 * Unselects the entity and the entities that depend on it.
	 */
	void unSelectPrimaryEntity(String name) {
		Entity e = (Entity) entities.get(name);
		// Dependents are collected before anything is unselected; only entities whose own reaction
		// depends on e are unselected, not the entities that depend on those.
		ArrayList dependents = getDependentEntities(e, entities.values());
		e.unselect();
		for (Iterator it = dependents.iterator(); it.hasNext(); )
			((Entity) it.next()).unselect();
	}

	ArrayList getSelectableEntities(String phase) {
		ArrayList result = new ArrayList();
		for (Iterator it = entities.values().iterator(); it.hasNext(); ) {
			Entity e = (Entity) it.next();
			// Matches by phase name, so entities of any selection state are returned.
			if (e.phase().equals(phase)) result.add(e);
		}
		return result;
	}

	/**
	 * The candidates whose formation reaction depends on e.
	 */
	ArrayList getDependentEntities(Entity e, Collection candidates) {
		ArrayList result = new ArrayList();
		for (Iterator it = candidates.iterator(); it.hasNext(); ) {
			Entity c = (Entity) it.next();
			// A dependsOn result of zero means independent; any other value counts as a
			// dependency.
			if (c.formationReaction != null && c.formationReaction.dependsOn(e) != 0) result.add(c);
		}
		return result;
	}

	void fireChanged() {
		for (Iterator it = listeners.iterator(); it.hasNext(); )
			((RDBListener) it.next()).RDBChanged();
	}

	/**
	 * Writes the chemistry input of what is selected.
	 */
	void write(Writer w) throws IOException {
		// Variables come first, then the selected primary non-surface entities, then the reactions
		// of selected secondary ones, then every model.
		for (Iterator it = variables.iterator(); it.hasNext(); )
			((UIVariable) it.next()).write(w);
		for (Iterator it = entities.values().iterator(); it.hasNext(); ) {
			Entity e = (Entity) it.next();
			if (e.isSelected() && e.isPrimary() && !surfEntities.contains(e)) e.write(w);
		}
		for (Iterator it = entities.values().iterator(); it.hasNext(); ) {
			Entity e = (Entity) it.next();
			// A selected secondary entity is written only when its reaction is selected too, as
			// the reaction text under the entity's name.
			if (e.isSelected() && !e.isPrimary() && !surfEntities.contains(e) && e.formationReaction.isSelected())
				w.write(e.formationReaction.toString(e.name));
		}
		for (Iterator it = models.iterator(); it.hasNext(); )
			((AdsModel) it.next()).write(w, null);
	}
}
