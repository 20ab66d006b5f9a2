/*
 * Collects ChartData entries, groups their series by chart title, and stacks one time-series chart
 * per title in a resizable panel inside a non-modal dialog. Data must be added before buildChart
 * runs, which converts each entry into a TimeSeries, builds the charts and packs the dialog. As a
 * PropertyChangeListener it reacts to "timeChange" events by redrawing a vertical "Current Time"
 * marker on every built chart. The marker time and flag are shared state, so makeChart also draws
 * the marker on charts built after an event.
 */
package com.drasavia.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Minute;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JTimeseriesDialog extends JOptionDialogBase implements PropertyChangeListener
{
	static final Logger logger = LoggerFactory.getLogger(JTimeseriesDialog.class);
	
	/**
	 * Inputs in insertion order; buildChart converts them, and makeChart scans them again to find
	 * the y-axis label for a title.
	 */
	private ArrayList<ChartData> cdl = new ArrayList<ChartData>();
	private ArrayList<JFreeChart> chartList = new ArrayList<JFreeChart>();
	private Component parent;
	JPanel pnlCharts = new JPanel(new MigLayout("insets 5, fill"));
	/**
	 * Chart title to its series collection, so equal titles share one chart; as a HashMap, its
	 * iteration order, not insertion order, sets the order of charts in the panel.
	 */
	private HashMap<String,TimeSeriesCollection> tsc = new HashMap<String,TimeSeriesCollection>();
	/**
	 * Set only by updateTimeMarkers; makeChart reads it with markerTime to decide whether a new
	 * chart gets a marker.
	 */
	private boolean showTimeMarker = false;
	private long markerTime;
	
	public JTimeseriesDialog(Component parent)
	{
		this(parent, "Timeseries Dialog");
	}
	
	public JTimeseriesDialog(Component parent,String title)
	{
		this.setTitle(title);
		this.setDefaultCloseOperation(JOptionDialogBase.DISPOSE_ON_CLOSE);
		this.setModal(false);
		this.setAlwaysOnTop(true);
		// hold parent so dialog can be centered
		this.parent = parent;
	}
	
	public void addChartData(ChartData cd)
	{
		cdl.add(cd);
	}
	
	public void addChartData(String id, double[] data, GregorianCalendar cal, long[] times, long increment, String chartTitle, String yAxis)
	{
		cdl.add(new ChartData(id, data, cal, times, increment, chartTitle, yAxis));
	}
	
	/**
	 * buildChart adds to tsc, chartList and the panel without emptying them, so this resets all
	 * four before data is rebuilt.
	 */
	public void clearChartData()
	{
		cdl.clear();
		chartList.clear();
		tsc.clear();
		pnlCharts.removeAll();
	}
	
	public void buildChart()
	{
		CombinedDomainXYPlot plot = new CombinedDomainXYPlot(new DateAxis("Date"));

		plot.setGap(10.0);

		plot.setOrientation(PlotOrientation.VERTICAL);

		// group series by chart title
		TimeSeriesCollection tscol = null;
		// An entry whose title already has a collection adds its series there; otherwise a new
		// collection starts with that series.
		for(ChartData cd : cdl)
		{
			TimeSeries ts = makeTimeSeries(cd);
			if(this.tsc.containsKey(cd.getChartTitle()))
			{
				tscol = this.tsc.get(cd.getChartTitle());
				tscol.addSeries(ts);
				this.tsc.put(cd.getChartTitle(),tscol);
			}
			else
			{
				tscol = new TimeSeriesCollection(ts);
				this.tsc.put(cd.getChartTitle(),tscol);				
			}
		}
		for(String s : tsc.keySet())
			this.chartList.add(makeChart(s,tsc.get(s)));

		// The MigLayout "wrap" constraint ends the row after each chart, so charts stack
		// vertically.
		for(JFreeChart jfc : chartList)
				pnlCharts.add(new ChartPanel(jfc),"wrap");
		
		pnlCharts.setPreferredSize(new Dimension(700,700));
		add(pnlCharts);
		// pack sizes the dialog from the fixed 700x700 panel preference before it is centred on
		// the parent.
		pack();
		this.setLocationRelativeTo(parent);
	}
	
	private JFreeChart makeChart(String title, TimeSeriesCollection tsc)
	{
		// The y-axis label comes from the first entry with this title; later entries with the same
		// title cannot change it.
		int cnt = 0;
		String yAxis = "";
		for(ChartData cd : this.cdl)
		{
			if(cd.getChartTitle().equals(title))
			{
				yAxis = cd.getYAxis();
				break;
			}
		}
		
		cnt = tsc.getSeriesCount();
		Boolean bShowLegend = false;
		if(cnt > 1)
			bShowLegend = true;

        // Arguments after the data are legend, tooltips and URLs; the legend shows only when the
        // chart holds more than one series.
        JFreeChart retChart = ChartFactory.createTimeSeriesChart(title, "Date", yAxis, tsc, bShowLegend, true, false); 
        
        // Access the Renderer
        XYItemRenderer xyir = retChart.getXYPlot().getRenderer();
        
        // Only the first four series get fixed colours; a fifth or later series keeps the
        // renderer's default paint.
        xyir.setSeriesPaint(0, Color.RED);
        xyir.setSeriesPaint(1, Color.BLUE);
        xyir.setSeriesPaint(2, Color.CYAN);
        xyir.setSeriesPaint(3, Color.BLACK);
        
        // set time marker
        // to account for timezone, subtract offset from markerTime
        if(this.showTimeMarker)
        {
        	TimeZone tz = TimeZone.getDefault();
        	// Example: with a default zone two hours ahead of UTC the offset is 7,200,000 ms, so
        	// the line is drawn two hours earlier than markerTime.
        	int offset = tz.getOffset(this.markerTime);
	        Marker currTime = new ValueMarker(this.markerTime - offset);
	        currTime.setPaint(Color.red);
	        currTime.setStroke(new BasicStroke(1.5f));
	        currTime.setLabel("Current Time");
	        currTime.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
	        currTime.setLabelTextAnchor(TextAnchor.TOP_LEFT);
	        retChart.getXYPlot().addDomainMarker(currTime);
        }
        
        return retChart;
	}
	
	/**
	 * The increment picks the period type: under 60,000 ms gives Second, under 3,600,000 gives
	 * Minute, else Hour; for example 300,000 ms gives Minute.
	 */
	private TimeSeries makeTimeSeries( ChartData cd)
	{
		long increment = cd.getIncrement();
		TimeSeries ts;
		Class intervalClass;
		if(increment < 60000)
		{
			intervalClass = Second.class;
			ts = new TimeSeries(cd.getID()+" Data",Second.class);
		}
		else if(increment < (60*60*1000))
		{
			intervalClass = Minute.class;
			ts = new TimeSeries(cd.getID()+" Data",Minute.class);
		}
		else 
		{
			intervalClass = Hour.class;
			ts = new TimeSeries(cd.getID()+" Data",Hour.class);
		}
		double[] data = cd.getData();
		long[] times = cd.getTimes();
		TimeZone tz = TimeZone.getTimeZone("UTC");
		GregorianCalendar cal = new GregorianCalendar(tz);
		// data and times are paired by index, so data needs at least times.length values; each
		// time is truncated to its UTC period, and JFreeChart's add throws SeriesException if two
		// times fall in the same period.
		for(int i = 0; i < times.length; i++)
		{
			cal.setTimeInMillis(times[i]);
			ts.add(new TimeSeriesDataItem
					(RegularTimePeriod.createInstance(intervalClass, cal.getTime(), tz), data[i]));
		}
		return ts;
	}
	
	
	/**
	 * Builds periods from cal's start instead of from a times array, stepping multiplier periods
	 * per value. For example, 300,000 ms gives Minute with multiplier 5, so values land five
	 * minutes apart; an increment under 1,000 gives multiplier 0, yet each value still advances
	 * one period.
	 */
	private TimeSeries makeTimeSeries_old( String id, double[] data, GregorianCalendar cal, long increment)
	{
		int multiplier = 1;
		RegularTimePeriod rtp;
		TimeSeries ts;
		if(increment < 60000)
		{
			rtp = RegularTimePeriod.createInstance(Second.class, cal.getTime(), TimeZone.getTimeZone("UTC"));
			ts = new TimeSeries(id+" Data",Second.class);
			multiplier = (int) (increment / 1000);
		}
		else if(increment < (60*60*1000))
		{
			rtp = RegularTimePeriod.createInstance(Minute.class, cal.getTime(), TimeZone.getTimeZone("UTC"));
			ts = new TimeSeries(id+" Data",Minute.class);
			multiplier = (int) (increment / (60*1000));
		}
		else 
		{
			rtp = RegularTimePeriod.createInstance(Hour.class, cal.getTime(), TimeZone.getTimeZone("UTC"));
			ts = new TimeSeries(id+" Data",Hour.class);
			// if increment >= 1 hour, multiplier = increment / (60*60*1000)
			multiplier = (int) (increment / (60*60*1000));
		}
		int i = 0;
		
		for(double d : data)
		{
			ts.add(rtp, d);
			
			for(;i<multiplier-1;i++)
				rtp = rtp.next();
			
			// cycle past 0 even if multiplier = 1 and only once
			rtp = rtp.next();
			
			i=0;
		}
		
		return ts;
	}
	
	/**
	 * Holds only the marker made last; each chart gets its own new instance in the loop.
	 */
	private Marker currentTimeMarker = null;
	
	/*
	 * Replaces the domain markers of all charts with a marker at the given time. Charts built
	 * later get the marker too.
	 */
	private void updateTimeMarkers(long time)
	{
		// Storing these before the loop keeps charts built later on the same time as the ones
		// updated here.
		this.markerTime = time;
		this.showTimeMarker = true;
		for(JFreeChart c : this.chartList)
		{
			// remove old marker
			c.getXYPlot().clearDomainMarkers();
			// Adjust for timezone
	        TimeZone tz = TimeZone.getDefault();
	        int offset = tz.getOffset(this.markerTime);
			
	        currentTimeMarker = new ValueMarker(this.markerTime - offset);
	        currentTimeMarker.setPaint(Color.red);
	        currentTimeMarker.setStroke(new BasicStroke(1.5f));
	        currentTimeMarker.setLabel("Current Time");
	        currentTimeMarker.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
	        currentTimeMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
	        c.getXYPlot().addDomainMarker(currentTimeMarker);
		}
		// validate relays out the chart panel after the markers change.
		pnlCharts.validate();
	}
	

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// update all of the time marker
		String name = evt.getPropertyName();
		// Other property names are ignored.
		if(name.equals("timeChange"))
		{
			// The new value is read through toString, so a Long or a numeric string both work;
			// non-numeric text throws NumberFormatException.
			updateTimeMarkers(Long.valueOf(evt.getNewValue().toString()));
		}		
	}

	/**
	 * An inner, non-static class, so an instance needs an enclosing dialog, as addChartData
	 * provides.
	 */
	public class ChartData
	{
		public ChartData(){}
		
		public ChartData( String id, double[] data, GregorianCalendar cal, long[] times, long increment, String title, String yAxis)
		{
			this.id = id;
			this.data = data;
			this.cal = cal;
			this.increment = increment;
			this.times = times;
			ChartTitle = title;
			this.yAxis = yAxis;
		}
		
		public String getID()
		{
			return id;
		}
		
		public void setID(String id)
		{
			this.id = id;
		}
		
		public String getChartTitle()
		{
			return ChartTitle;
		}

		public void setChartTitle(String chartTitle)
		{
			ChartTitle = chartTitle;
		}
		
		public void setYAxis(String yAxis)
		{
			this.yAxis = yAxis;
		}
		
		public String getYAxis()
		{
			return this.yAxis;
		}
		
		public double[] getData()
		{
			return data;
		}

		public void setData(double[] data)
		{
			this.data = data;
		}

		public GregorianCalendar getCal()
		{
			return cal;
		}

		public void setCal(GregorianCalendar cal)
		{
			this.cal = cal;
		}

		public long getIncrement()
		{
			return increment;
		}

		public void setIncrement(long increment)
		{
			this.increment = increment;
		}
		
		public void setTs(TimeSeries TimeSeries)
		{
			this.ts = TimeSeries;
		}
		
		public TimeSeries getTimeSeries()
		{
			return ts;
		}

		public long[] getTimes()
		{
			return times;
		}

		public void setTimes(long[] times)
		{
			this.times = times;
		}

		/**
		 * ChartTitle is the grouping key in buildChart, and id prefixes the series name shown in
		 * the legend.
		 */
		private String id, ChartTitle, yAxis;
		private double[] data;
		private GregorianCalendar cal;
		private long[] times;
		private long increment;
		private TimeSeries ts;
	}
}
