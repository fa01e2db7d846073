package orchestra2;

import java.io.IOException;
import java.io.Writer;

/**
 * A species of an adsorption model, formed by its surface reaction.
 */
class SurfSpecies extends Entity {
	AdsModel	model;
	boolean		excluded = false;

	SurfSpecies(AdsModel model, Phase phase) {
		super(phase.name, phase);
		this.model = model;
	}

	/**
	 * Ignores the selected field, so select() does not change this; formationReaction must be set.
	 */
	boolean isSelected() { return !excluded && formationReaction.isSelected(); }

	void write(Writer ocd) throws IOException {
		ocd.write("@surfspecies(" + model.name + ", " + model.shortName(name) + ")\n");
	}
}
