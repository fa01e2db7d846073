/*
 * Is a plane of an adsorption model, named after its phase and written as an @surfplane line with
 * the model's short name.
 */
package orchestra2;

import java.io.IOException;
import java.io.Writer;

/**
 * A plane of an adsorption model.
 */
class SurfPlane extends Entity {
	AdsModel	model;

	SurfPlane(AdsModel model, Phase phase) {
		super(phase.name, phase);
		this.model = model;
	}

	void write(Writer ocd) throws IOException {
		ocd.write("@surfplane(" + model.name + ", " + model.shortName(name) + ")\n");
	}
}
