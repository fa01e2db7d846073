package orchestra2.graphics;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Stand-in for a 3-D surface renderer: paints the model's grid as cells coloured from getZMin()
 * (blue) to getZMax() (red), with the axis labels.
 */
public class SurfacePanel extends JPanel {
	SurfacePlotModel model;

	public void setModel(SurfacePlotModel model) { this.model = model; }

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int n = model.getCalcDivisions() + 1;
		int w = (getWidth() - 80) / n, h = (getHeight() - 60) / n;
		double range = model.getZMax() - model.getZMin();
		for (int ix = 0; ix < n; ix++)
			for (int iy = 0; iy < n; iy++) {
				double f = range > 0 ? (model.data[ix][iy] - model.getZMin()) / range : 0.5;
				g.setColor(Color.getHSBColor((float) (0.66 * (1 - Math.max(0, Math.min(1, f)))), 0.9f, 0.9f));
				g.fillRect(50 + ix * w, 10 + (n - 1 - iy) * h, w, h);
			}
		g.setColor(Color.black);
		g.drawString(model.getXAxisLabel(), 50 + n * w / 2, 30 + n * h);
		g.drawString(model.getYAxisLabel(), 2, 10 + n * h / 2);
		g.drawString(model.getZAxisLabel() + ": " + model.getZMin() + " (blue) .. " + model.getZMax() + " (red)", 50, 50 + n * h);
	}
}
