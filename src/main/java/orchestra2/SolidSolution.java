/*
 * Represents a solid-solution entity whose component info starts with unknown value 0 and a fixed
 * activity. It writes an @solid_solution line naming itself and its parent phase, but only when
 * the entity is primary.
 */
package orchestra2;

import java.io.IOException;
import java.io.Writer;

class SolidSolution extends Entity {
		
	String	parentPhaseName="min";

	SolidSolution(String name, String parentPhaseName, PhaseEditor pe) {
		super(name, pe.getPhaseOrCreate(name));
		this.ci = new ComponentInfo(this);
		ci.unknownValue = 0;
		ci.activityFixed = true;
		this.parentPhaseName = parentPhaseName;
	}

	void write(Writer ocd) throws IOException {
		// A parent name equal to the entity's own name is replaced by "ss" before the line is
		// written, so the written parent always differs from the name.
		if (name.equals(parentPhaseName)) parentPhaseName="ss";
		if (isPrimary()) { ocd.write("@solid_solution("+name+","+parentPhaseName+")\n"); }
	}

	void unselect() { selected = false; phase.selected = false; }
}
