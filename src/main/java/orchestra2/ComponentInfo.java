package orchestra2;

/******************************************************************
 * An instance of ComponentInfo contains information about the
 * behavior of a component in the aqueous chemistry calculation.
 *****************************************************************/
class ComponentInfo {

    /**
     * Reference to component in the reaction database
     */
    Entity entity;

    /**
     * Phase, if something but not total
     */
    String phase;

    /**
     * Boolean specifying whether to use the activity of the component
     */
    boolean activityFixed;

    /**
     * Value of the activity (if activityFixed) OR value of the unknown
     * for calculated activities
     */
    double unknownValue;

    /**
     * Value of total concentration in equations
     */
    double equationValue;

    boolean logact = false;
    /**
     * this is an alias for the component
     */
    String synonym;

    /*
    * Name of the unknown parameter
    */
    String unknown;

    /*
    * logact | lin
    */
    String type = "lin";

    double step = 0.1;

    double tol = 1e-5;


    /**
     * Equation of the component, of the form name.phase
     */
    String equation;

    /**
     * Instantiate a ComponentInfo
     */
    ComponentInfo(Entity e) {
        entity = e;
        activityFixed = false;
        phase = "tot";
        // Defaults: a free activity with start value -9, and a total concentration of 1e-9 in
        // phase "tot".
        unknownValue = -9.0;
        equationValue = 1e-9;
        synonym = e.name;
        // e- and H+, in any case, are shown as pe and pH, with the log activity negated.
        if (e.name.equalsIgnoreCase("e-")) {
            logact= true;
        }
        if (e.name.equalsIgnoreCase("H+")) {
            logact= true;
        }
    }

    /**
     * This function returns a name for activity ( which can be shown in the ComponentTable) - it is typically something like H+  will be transformed to pH
     * @return - a string which will be shown to user as a name for activity
     */
    String getpname() {
        // Signs become spaces and the name is cut at the first one, e.g. "H+" gives "pH", "e-"
        // gives "pe", "Fe+3" gives "pFe". A name starting with a sign is not cut.
        String p = entity.name.replace('+', ' ').replace('-', ' ');
        int ix = p.indexOf(' ');
        if (ix > 0) p = p.substring(0, ix);
        p = 'p' + p;
        return p;
    }
}
