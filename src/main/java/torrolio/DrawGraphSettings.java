package torrolio;

/**
 * Axis settings of JBoxSeqSelect's graphs: the last position and the distance between ticks.
 */
public class DrawGraphSettings {
	public int xmax = 0;
	/**
	 * Default distance between ticks on the y axis.
	 */
	public double yTick = 10d;
}
