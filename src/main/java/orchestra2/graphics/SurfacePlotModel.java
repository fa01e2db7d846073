package orchestra2.graphics;

/**
 * Holds a square grid of z values over a fixed 0..50 by 0..50 area, plus the z range used for
 * scaling the plot.
 */
public class SurfacePlotModel {

	//**************** Area size and shape ****************
	double [][] data;			// allocated in initialise()

	boolean initialised=false;	// added for Orchestra2
	double ZMin = -2;
	double ZMax = 2;
	int calcDivisions = 20;
	String ZAxisLabel = "label";
	ThreeDNew threeDNew = null;

	// Types of panel
	static final int PLOT_MODE_WIREFRAME = 0;
	static final int PLOT_MODE_NORENDER = 1;
	static final int PLOT_MODE_SPECTRUM = 2;
	static final int PLOT_MODE_GRAYSCALE = 3;
	static final int PLOT_MODE_DUALSHADE = 4;

	public synchronized void initialise() {
		// allocate the data array
		int nz = getCalcDivisions()+1;
		// Each side has divisions+1 points, so indices run from 0 to divisions inclusive. This
		// must run before calculateZ or autoMaxMin, because data is null until then.
		data = new double[nz][nz];
		initialised = true;
		// On the fresh all-zero array the range is zero, so autoMaxMin leaves ZMin and ZMax at 0.
		autoMaxMin();
	}

	public synchronized double calculateZ(double x, double y){

		// map x and y onto the indices of the data array
		int ix = (int) Math.round(getCalcDivisions()*(x-getXMin())/(getXMax()-getXMin()));
		int iy = (int) Math.round(getCalcDivisions()*(y-getYMin())/(getYMax()-getYMin()));

		return data[ix][iy];
	}

	public int getPlotMode(){
		return PLOT_MODE_SPECTRUM;
	}

	/**
	 * Sets ZMin and ZMax from the data, then widens them to a rounded range when every value is
	 * non-negative.
	 */
	public void autoMaxMin() {

		// scan through all the data and calculate ZMin & ZMax
		int nz = getCalcDivisions()+1;

		// start from the first value
		ZMin = data[0][0] ;
		ZMax = ZMin;

		for (int ix=0; ix< nz; ix++)
			for (int iy=0; iy< nz; iy++) {
				// Since ZMin <= ZMax at every step, a value can only fall below the minimum or
				// above the maximum, never both.
				if (data[ix][iy] < ZMin) ZMin = data[ix][iy];
				else if (data[ix][iy] > ZMax) ZMax = data[ix][iy];
			}

		double delta= ZMax-ZMin;
		if (delta < 1e-30) return;		// if all values are equal, don't correct...
		if (ZMin < 0) return;			// if there are negatives, don't correct either

		// auto-ZScale
		double inc = Math.pow(10, Math.ceil(Math.log10(delta)));		// round up to power of 10: 32 -> 100, 0.505 -> 1, 0.0045 -> 0.01

		// fixed range when all values lie between 6 and 14
		if (ZMin>6 && ZMax<14) {
			ZMax=13; ZMin=7;
			return;
		}

		if (ZMax>0) {			// if no positives, don't try
			if (ZMin>=0) {
				// drop increment lower if new delta is less than two "gaps" from top
				for (int icount=1; icount<10; icount++) {
					// Shrinks inc while it exceeds 1.25*delta, at most 9 times. For delta 32: 100
					// -> 80 -> 64 -> 51.2 -> 40.96 -> 32.768.
					if (inc > delta*1.25) inc/=1.25;
				}

				ZMin=Math.floor(ZMin/inc)*inc;		// round down to the nearest increment

				// The range is always 2*inc wide from the rounded minimum, so it holds the data.
				// For data 1000..1032 and inc 32.768, ZMin becomes 983.04 and ZMax 1048.576.
				ZMax=ZMin+2*inc;
			}

		} else {
			ZMax=ZMin+2*inc;
		}

	}

	public boolean isBoxed(){
		return true; // Anything else than 'true' looks silly
	}

	public boolean isMesh() {
		return true; // This should always be true  for Orchestra 2
	}

	public boolean isScaleBox() {
		return false;
	}

	public boolean isDisplayXY() {
		return true; // This should always be true  for Orchestra 2
	}

	public boolean isDisplayZ()  {
		return true; // Not sure if the Z axis should always be displayed in Orchestra 2 - feel free to change!
	}

	public boolean isDisplayGrids()  {
		return true; // Is it a good idea to allow gridlines to not be displayed in Orchestra 2?
	}

	// The following lines need to be set to the area you want to plot
	public int getCalcDivisions() {
		return calcDivisions; // This sets the number of calculation divisions for both X and Y.
	}
	public int getDispDivisions() {
		return getCalcDivisions();	// Always disp = calculation divisions - override this function to change.
	}
	public double getXMin() {
		return 0;
	}
	public double getXMax() {
		return 50.0;
	}
	public double getYMin() {
		return 0;
	}
	public double getYMax() {
		return 50.0;
	}
	public double getZMin() {
		return ZMin;
	}
	public double getZMax() {
		return ZMax;
	}
	public String getXAxisLabel(){
		return "X [mm]";
	}
	public String getYAxisLabel(){
		return "Y [mm]";
	}
	public String getZAxisLabel(){
		return ZAxisLabel;
	}

}
