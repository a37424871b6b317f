package torrolio;

/**
 * The image size of JBoxSeqSelect's second painter, which draws nothing yet.
 */
public class DrawGraph {
	protected int width = 0;
	protected int height = 0;

	/**
	 * Only stores the size; nothing here draws.
	 */
	public void setImageSize(int w, int h) {
		width = w;
		height = h;
	}
}
