package torrolio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * Draws a set's scores over the oligo positions above the sequence bar: each shown score in its
 * colour, and the combined score in the total colour.
 */
public class DrawGraphs implements Debug {
	/**
	 * Indexed by score; a score past the end of cols or drawscore is not drawn.
	 */
	public Color[] cols = new Color[0];
	public boolean[] drawscore = new boolean[0];
	public boolean drawtotal = true;
	public Color totcol = Color.black;

	/**
	 * The positions span rect from x + leftMargin to the right edge, lined up with the bar below;
	 * barHeight is kept free above and below the curves. With fill set the area under each curve
	 * is filled, else the curve is a line. Nothing is drawn when doDraw is false.
	 */
	public void drawGraphs(SeqSet seqset, Graphics g, Rectangle rect, int leftMargin, int barHeight,
		boolean fill, boolean doDraw) {
		int n = seqset.numOligos();
		if (!doDraw || n == 0) {
			return;
		}
		double[][] scores = seqset.getAllOligoScores();
		double[] total = new double[n];
		for (int i = 0; i < n; i++) {
			total[i] = seqset.getOligoCombinedWScore(i);
		}
		int x0 = rect.x + leftMargin;
		int w = rect.width - leftMargin;
		// The baseline sits barHeight above the bottom, and a score of 1 rises h above it. With
		// height 100 and barHeight 10, y0 is 90, h is 80, and a score of 0.5 is drawn at y 50.
		int y0 = rect.y + rect.height - barHeight;
		int h = rect.height - 2 * barHeight;
		for (int j = 0; j < scores.length; j++) {
			if (j < drawscore.length && drawscore[j] && j < cols.length) {
				drawCurve(g, scores[j], cols[j], x0, w, y0, h, fill);
			}
		}
		if (drawtotal) {
			drawCurve(g, total, totcol, x0, w, y0, h, fill);
		}
	}

	protected void drawCurve(Graphics g, double[] v, Color c, int x0, int w, int y0, int h, boolean fill) {
		Polygon p = new Polygon();
		for (int i = 0; i < v.length; i++) {
			// Point i lies at i*w/n from x0. The long product keeps i*w from overflowing int.
			p.addPoint(x0 + (int) ((long) i * w / v.length), y0 - (int) (v[i] * h));
		}
		g.setColor(c);
		if (fill) {
			// Dropping to the baseline at the last and first x closes the shape under the curve.
			p.addPoint(x0 + (int) ((long) (v.length - 1) * w / v.length), y0);
			p.addPoint(x0, y0);
			g.fillPolygon(p);
		} else {
			g.drawPolyline(p.xpoints, p.ypoints, p.npoints);
		}
	}
}
