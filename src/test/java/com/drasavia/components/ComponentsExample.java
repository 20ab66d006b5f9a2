/*
 * Builds one demo window on the event thread that shows the checkbox list, the popup label, the
 * multiline tooltip, the timeseries dialog and the error dialog. A status label follows the list's
 * property changes. Each of the two buttons builds a new dialog on every click.
 */
package com.drasavia.components;

import java.beans.PropertyChangeEvent;
import java.io.FileReader;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Opens one frame that shows each component of the library.
 */
public class ComponentsExample {

	public static void main(String[] args) {
		// Swing components must be created on the event thread, so construction is deferred
		// through invokeLater.
		SwingUtilities.invokeLater(ComponentsExample::show);
	}

	static void show() {
		final JFrame frame = new JFrame("com.drasavia.components");
		// The starting text matches the initial checks: Alpha and Charlie default to checked, and
		// Bravo is added unchecked.
		final JLabel status = new JLabel("Checked: [Alpha, Charlie]");

		JCheckBoxListPanel list = new JCheckBoxListPanel();
		list.addCheckboxItem("Alpha");
		list.addCheckboxItem("Bravo", false);
		list.addCheckboxItem("Charlie");
		list.addAbstractButton(JCheckBoxListPanel.PrebuiltButton.REMOVE_BUTTON);
		// This listener hears every property change of the panel, not only the checked items, so
		// the label shows whichever new value came last.
		list.addPropertyChangeListener(e -> status.setText("Checked: " + e.getNewValue()));

		JPopupLabel popupLabel = new JPopupLabel("Click me for a popup", new JLabel("Popup content"));

		JLabel tipLabel = new JLabel("Hover me for a two-line tooltip") {
			// Overriding createToolTip makes Swing use the multiline tip for this label;
			// setComponent ties the tip to the label.
			public JToolTip createToolTip() {
				JToolTip tip = new JMultilineToolTip();
				tip.setComponent(this);
				return tip;
			}
		};
		tipLabel.setToolTipText("First line\nSecond, longer line");

		JButton chartButton = new JButton("Timeseries...");
		chartButton.addActionListener(e -> {
			JTimeseriesDialog dialog = new JTimeseriesDialog(frame, "Meters");
			// There are twenty samples one minute apart and start is twenty minutes ago, so the
			// last sample falls one minute before now.
			long start = System.currentTimeMillis() - 20 * 60000L;
			long[] times = new long[20];
			double[] a = new double[20], b = new double[20], c = new double[20];
			for(int i = 0; i < times.length; i++) {
				times[i] = start + i * 60000L;
				a[i] = Math.sin(i / 3.0);
				b[i] = Math.cos(i / 3.0);
				c[i] = i;
			}
			// A and B share the title Waves and go on one chart; C gets its own chart.
			dialog.addChartData("A", a, null, times, 60000, "Waves", "Volts");
			dialog.addChartData("B", b, null, times, 60000, "Waves", "Volts");
			dialog.addChartData("C", c, null, times, 60000, "Count", "Items");
			dialog.buildChart();
			// The timeChange event is sent straight to the dialog and places its current-time
			// marker ten minutes after start.
			dialog.propertyChange(new PropertyChangeEvent(frame, "timeChange", null, start + 10 * 60000L));
			dialog.setVisible(true);
		});

		JButton errorButton = new JButton("Error...");
		errorButton.addActionListener(e -> {
			try {
				// The path is not meant to exist, so the reader throws and the error dialog has a
				// real exception to show.
				new FileReader("/no/such/meter.cfg");
			} catch(Exception ex) {
				ErrorDisplayDialog.showDialog(frame, ex, new String[] {"support@example.org", "Example"});
			}
		});

		JPanel panel = new JPanel(new MigLayout("wrap 1"));
		panel.add(list);
		panel.add(popupLabel);
		panel.add(tipLabel);
		panel.add(chartButton);
		panel.add(errorButton);
		panel.add(status);
		frame.add(panel);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
