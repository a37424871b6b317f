package torrolio;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Accepts a text field holding a whole number from min to max.
 */
public class IntegerInputVerifier extends InputVerifier {
	protected int min, max;

	public IntegerInputVerifier(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public boolean verify(JComponent input) {
		try {
			// The cast accepts only text components. Blank, fractional or too large text fails to
			// parse, and both bounds are inclusive.
			int i = Integer.parseInt(((JTextComponent) input).getText().trim());
			return i >= min && i <= max;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
