/*
 * Edits in the spinner update weight and tell the weight listeners. Outside code calls setWeight,
 * which sets the adjusting flag so the spinner's own change event is not echoed back as a user
 * edit. The swatch fires the colour listeners only after a colour is picked, and the Show tick
 * fires the show listeners. Each kind of listener has its own handler, and every event carries
 * this panel as its source, so one listener can serve several scores. The total panel shows a
 * label in place of the spinner, so its weight changes only through setWeight.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One score of the score bar: its name, a weight editor, its share of the total weight, a colour
 * swatch that opens a colour chooser, and a tick that shows or hides its graph. The total one
 * shows the summed weight and cannot be edited.
 */
public class JWeightedScore extends JPanel implements Debug {
	/**
	 * Fixed at construction; jbInit uses it to pick the label or the spinner and the starting
	 * texts.
	 */
	protected boolean total;
	/**
	 * True only inside setWeight, so jspWeight_stateChanged skips changes made from code.
	 */
	protected boolean adjusting = false;
	protected double weight = 0;
	protected Color color = Color.black;
	protected SimpleEventHandler colorListeners = new SimpleEventHandler();
	protected SimpleEventHandler weightListeners = new SimpleEventHandler();
	protected SimpleEventHandler showListeners = new SimpleEventHandler();

	JLabel jlName = new JLabel();
	/**
	 * Weights run from 0 to JSeqEdit.MAXWEIGHT in steps of 0.1.
	 */
	JSpinner jspWeight = new JSpinner(new SpinnerNumberModel(1.0, 0.0, JSeqEdit.MAXWEIGHT, 0.1));
	JLabel jlTotalWeight = new JLabel();
	JLabel jlPercent = new JLabel();
	JButton jbColor = new JButton();
	JCheckBox jchkShow = new JCheckBox();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	FlowLayout flowLayout1 = new FlowLayout();

	public JWeightedScore(boolean total) {
		this.total = total;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setLayout(borderLayout1);
		flowLayout1.setHgap(2);
		flowLayout1.setVgap(0);
		jPanel1.setLayout(flowLayout1);
		jPanel2.setLayout(borderLayout2);
		borderLayout2.setHgap(4);
		jlName.setText(total ? "Total" : "");
		jlPercent.setText(total ? "100%" : "");
		jbColor.setPreferredSize(new Dimension(16, 16));
		jbColor.setBackground(color);
		jbColor.setToolTipText("Colour of the graph");
		jbColor.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbColor_actionPerformed(e);
			}});
		jchkShow.setText("Show");
		// Starts ticked, so getShowScore is true until the user clears it.
		jchkShow.setSelected(true);
		jchkShow.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fire(showListeners);
			}});
		jspWeight.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				jspWeight_stateChanged(e);
			}});
		add(jPanel2, BorderLayout.NORTH);
		jPanel2.add(jlName, BorderLayout.CENTER);
		jPanel2.add(jlPercent, BorderLayout.EAST);
		add(total ? (JComponent) jlTotalWeight : jspWeight, BorderLayout.CENTER);
		add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(jbColor, null);
		jPanel1.add(jchkShow, null);
	}

	void jspWeight_stateChanged(ChangeEvent e) {
		if (!adjusting) {
			weight = ((Number) jspWeight.getValue()).doubleValue();
			fire(weightListeners);
		}
	}

	void jbColor_actionPerformed(ActionEvent e) {
		// showDialog gives null on cancel; nothing then changes and no listener hears anything.
		Color c = JColorChooser.showDialog(this, "Colour of " + jlName.getText(), color);
		if (c != null) {
			setColor(c);
			fire(colorListeners);
		}
	}

	/**
	 * Tells one kind of listeners, with this score as the event's source.
	 */
	protected void fire(SimpleEventHandler listeners) {
		listeners.fireChangeEvent(new ChangeEvent(this));
	}

	public void setScoreName(String name) {
		jlName.setText(name);
	}

	/**
	 * Sets the shown weight without telling the weight listeners.
	 */
	public void setWeight(double w) {
		weight = w;
		adjusting = true;
		if (total) {
			// Rounds to two decimals for display: 2.345 gives Math.round(234.5) = 235, shown as
			// 2.35.
			jlTotalWeight.setText("" + Math.round(w * 100) / 100.0);
		} else {
			// setValue fires stateChanged right away, and the adjusting flag makes that handler
			// ignore it.
			jspWeight.setValue(new Double(w));
		}
		adjusting = false;
	}

	public double getWeight() {
		return weight;
	}

	/**
	 * The share of the total weight as a fraction: 0.25 shows 25%.
	 */
	public void setPercent(double fraction) {
		// 0.333 gives Math.round(33.3) = 33, shown as 33%.
		jlPercent.setText(Math.round(fraction * 100) + "%");
	}

	/**
	 * Tells no listener; only the chooser path in jbColor_actionPerformed fires the colour
	 * listeners.
	 */
	public void setColor(Color c) {
		color = c;
		jbColor.setBackground(c);
	}

	public Color getColor() {
		return color;
	}

	public boolean getShowScore() {
		return jchkShow.isSelected();
	}

	public void addColorListener(ChangeListener l) {
		colorListeners.addChangeListener(l);
	}

	public void removeColorListener(ChangeListener l) {
		colorListeners.removeChangeListener(l);
	}

	public void addWeightListener(ChangeListener l) {
		weightListeners.addChangeListener(l);
	}

	public void removeWeightListener(ChangeListener l) {
		weightListeners.removeChangeListener(l);
	}

	public void addShowListener(ChangeListener l) {
		showListeners.addChangeListener(l);
	}

	public void removeShowListener(ChangeListener l) {
		showListeners.removeChangeListener(l);
	}
}
