package orchestra2;

import orchestra2.exception.ExitException;
import orchestra2.exception.ParserException;
import orchestra2.exception.ReadException;
import orchestra2.kernel.Calculator;
import orchestra2.kernel.IO;
import orchestra2.kernel.Node;
import orchestra2.kernel.NodeType;
import orchestra2.kernel.StopFlag;

/**
 * One point of a predominance grid. It remembers its equilibrium state and the colour of the
 * predominant species.
 */
class ColouredNode extends Node {
    private final Predom pd;
    int colour = 0;
    private boolean ready = false;
    private boolean equilibrated = false;

    /**
     * Flag passed to the calculator to stop the calculation.
     */
    StopFlag stopFlag;

    ColouredNode(Predom ipd, NodeType nt, StopFlag sf) {
        super(nt);
        pd = ipd;
        stopFlag = sf;
    }

    /**
     * This method calculates one point in the predom grid.
     *
     * @param template - node whose values are copied to this node.
     * @param c        - calculator used for the equilibrium calculation
     * @param axis     - index of the first axis variable
     * @param valx     - value of the first axis variable
     * @param axis2    - index of the second axis variable
     * @param valy     - value of the second axis variable
     */
    synchronized Node calculatePoint(Node template, Calculator c, int axis, double valx, int axis2, double valy) {
        // A point that has already converged is returned without recalculating.
        if (ready) return this;

        if (!equilibrated) {
            // Only an unequilibrated node copies the template. An equilibrated one restarts from
            // its own previous state.
            this.clone(template);
        }

        // Axis values are set after cloning, so the template cannot overwrite them.
        setValue(axis, valx);
        setValue(axis2, valy);
        boolean result;

        try {
            result = c.calculate(this, stopFlag);
            // On failure ready stays false, so a later call tries again; the colour is still set
            // from the current state.
            if (result) {
                equilibrated = true;
                ready = true;
            }
        } catch (ReadException | ParserException | ExitException e) {
            IO.showMessage(e);
        }
        setColour();

        return this;
    }

    synchronized void setColour() {
        colour = pd.predominant(this, pd.aindx, pd.areaFactor);
    }

    /**
     * The next calculatePoint recalculates but keeps this node's own values as the starting point.
     */
    synchronized void reset() {
        ready = false;
        equilibrated = true;
    }
}
