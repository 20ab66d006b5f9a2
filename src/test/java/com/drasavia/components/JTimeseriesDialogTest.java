/*
 * Builds JTimeseriesDialog charts from small three-point series and inspects the JFreeChart
 * objects through the dialog's pnlCharts panel. The tests cover grouping series by chart title,
 * the period chosen from the sample increment, and the single current-time marker that a
 * timeChange event places on every chart, including charts built later. Each dialog is created and
 * built on the event thread, and the After method disposes it.
 */
package com.drasavia.components;

import static com.drasavia.components.SwingTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Minute;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.Layer;
import org.junit.After;
import org.junit.Test;

public class JTimeseriesDialogTest {

	/**
	 * A fixed start keeps period boundaries and zone offsets the same on every run.
	 */
	private static final long START = 1767225600000L;

	private JTimeseriesDialog dialog;

	@After
	public void dispose() throws Exception {
		onEdt(() -> dialog.dispose());
	}

	/** Builds the dialog's charts from one series a ChartData, each {title, y-axis, increment}. */
	private Map<String, JFreeChart> build(Object[]... series) throws Exception {
		return onEdt(() -> {
			dialog = new JTimeseriesDialog(null);
			for(Object[] s : series) {
				long increment = (Long) s[2];
				// Each series name joins title and axis, e.g. WavesVolts, so names stay unique;
				// the values 1, 2 and 3 fall at START and one and two increments later.
				dialog.addChartData(dialog.new ChartData((String) s[0] + s[1], new double[] { 1, 2, 3 }, null,
						new long[] { START, START + increment, START + 2 * increment }, increment, (String) s[0], (String) s[1]));
			}
			dialog.buildChart();
			Map<String, JFreeChart> charts = new HashMap<String, JFreeChart>();
			for(Component c : dialog.pnlCharts.getComponents()) {
				JFreeChart chart = ((ChartPanel) c).getChart();
				// The map has one entry per chart panel, keyed by title, so its size counts the
				// charts.
				charts.put(chart.getTitle().getText(), chart);
			}
			return charts;
		});
	}

	@Test
	public void seriesAreGroupedByChartTitle() throws Exception {
		Map<String, JFreeChart> charts = build(new Object[] { "Waves", "Volts", 60000L },
				new Object[] { "Waves", "Amps", 60000L }, new Object[] { "Count", "Items", 60000L });
		// Two Waves series and one Count series give two charts.
		assertEquals(2, charts.size());
		JFreeChart waves = charts.get("Waves");
		assertEquals(2, waves.getXYPlot().getDataset().getSeriesCount());
		assertNotNull(waves.getLegend());
		// The Waves chart carries two series, yet its range label is Volts, the axis of the first
		// series added.
		assertEquals("Volts", waves.getXYPlot().getRangeAxis().getLabel());
		assertEquals(1, charts.get("Count").getXYPlot().getDataset().getSeriesCount());
		// A chart with a single series has no legend.
		assertNull(charts.get("Count").getLegend());
	}

	@Test
	public void incrementPicksThePeriod() throws Exception {
		// Increments of 30 seconds, 90 seconds and two hours pick the Second, Minute and Hour
		// periods.
		Map<String, JFreeChart> charts = build(new Object[] { "A", "y", 30000L },
				new Object[] { "B", "y", 90000L }, new Object[] { "C", "y", 7200000L });
		assertEquals(Second.class, period(charts.get("A")));
		assertEquals(Minute.class, period(charts.get("B")));
		assertEquals(Hour.class, period(charts.get("C")));
	}

	private static Class<?> period(JFreeChart chart) {
		TimeSeriesCollection data = (TimeSeriesCollection) chart.getXYPlot().getDataset();
		// Three items show no two samples were merged into one period; e.g. at 90 seconds, START,
		// +90 s and +180 s still land in three different minutes.
		assertEquals(3, data.getSeries(0).getItemCount());
		return data.getSeries(0).getTimePeriod(0).getClass();
	}

	@Test
	public void timeChangeMovesOneMarkerOnEachChart() throws Exception {
		Map<String, JFreeChart> charts = build(new Object[] { "Waves", "Volts", 60000L },
				new Object[] { "Count", "Items", 60000L });
		// Each event replaces the marker rather than adding another, so after two events every
		// chart still has exactly one.
		for(long time : new long[] { START + 60000, START + 120000 }) {
			onEdt(() -> dialog.propertyChange(new PropertyChangeEvent(this, "timeChange", null, time)));
			for(JFreeChart chart : charts.values()) {
				assertMarker(time, chart);
			}
		}
		// charts built after a time change show its marker too
		onEdt(() -> {
			// clearChartData drops the old series, yet the new chart still gets the marker from
			// the last event, START plus two minutes.
			dialog.clearChartData();
			dialog.addChartData("Later", new double[] { 1 }, null, new long[] { START }, 60000, "Later", "y");
			dialog.buildChart();
			assertMarker(START + 120000, ((ChartPanel) dialog.pnlCharts.getComponent(0)).getChart());
		});
	}

	/** Checks that the chart's only domain marker stands at the time, less the zone offset. */
	private static void assertMarker(long time, JFreeChart chart) {
		assertEquals(1, chart.getXYPlot().getDomainMarkers(Layer.FOREGROUND).size());
		ValueMarker marker = (ValueMarker) chart.getXYPlot().getDomainMarkers(Layer.FOREGROUND).iterator().next();
		assertEquals("Current Time", marker.getLabel());
		// The marker sits at the time less the default zone's offset at that instant; e.g. in a
		// zone one hour ahead of UTC, START+60000 gives a marker 3600000 ms earlier.
		assertEquals(time - TimeZone.getDefault().getOffset(time), marker.getValue(), 0);
	}
}
