package torrolio;

import java.awt.Color;
import java.util.HashMap;

/**
 * Colours of annotation characters, with a colour for every other character.
 */
public class AnnColScheme {
	protected String name;
	protected HashMap cols = new HashMap();
	protected Color defaultColor;

	public AnnColScheme(String name, Color defaultColor) {
		this.name = name;
		this.defaultColor = defaultColor;
	}

	/**
	 * A key with no colour of its own gets the scheme's default colour.
	 */
	public Color getCol(String key) {
		Color c = (Color) cols.get(key);
		return c == null ? defaultColor : c;
	}
}
