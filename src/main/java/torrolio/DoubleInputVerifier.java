package torrolio;

import java.awt.Component;

import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Accepts a number from min to max, in a text field or in the editor of an editable combo box.
 */
public class DoubleInputVerifier extends InputVerifier {
	protected double min, max;

	public DoubleInputVerifier(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public boolean verify(JComponent input) {
		Component c = input;
		if (input instanceof JComboBox) {
			// An editable combo box holds its text in its editor component, which the cast below
			// needs to be a text component.
			c = ((JComboBox) input).getEditor().getEditorComponent();
		}
		try {
			// Blank or non-numeric text is rejected, and so is NaN, which fails both comparisons.
			// Both bounds are inclusive.
			double d = Double.parseDouble(((JTextComponent) c).getText().trim());
			return d >= min && d <= max;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
