package com.st.microxplorer.plugins.power.gui;

import com.st.microxplorer.plugins.power.mcu.SequenceTable;
import com.st.microxplorer.plugins.power.util.Calculation;
import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.util.Traces;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.annotations.XYPointerAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.SubCategoryAxis;
import org.jfree.chart.event.PlotChangeEvent;
import org.jfree.chart.event.PlotChangeListener;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.GroupedStackedBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.Range;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.TextAnchor;
import org.jfree.util.Rotation;

public class GraphBuilderV2 extends ApplicationFrame {

	private static final long serialVersionUID = 1333287298264406339L;

	/** The chart panel. */
	private ChartPanel chartPanel;

	/** The annotation for the xy chart. */
	private XYPointerAnnotation annotation1;

	/** The Ta Max range high */
	private float tamaxRangeHigh = 0;

	/** The Ta Max range low */
	private float tamaxRangeLow = 0;
	
	/** The chart. */
	private JFreeChart resultsChart;

	/**
	 * Constructor.
	 *
	 * @param title the title
	 */
	GraphBuilderV2(final String title) {
		super(title);
	}

	/**
	 * Gets the chart.
	 *
	 * @return the chart
	 */
	public JFreeChart getChart() {
		return resultsChart;
	}

	// ------------------------------------------
	// ------------------------------------------
	// All Peripheral IPs Stacked Bar Chart START
	// ------------------------------------------
	// ------------------------------------------

	/**
	 * Creates the dataset for the ips chart.
	 *
	 * @param ipsList the list of IPs (Integrated Peripherals) with their analog and digital consumption results .
	 * @param iPNamesList the names of the IPs to display .
	 * @return the dataset.
	 */
	private CategoryDataset createIpsDataset(final Map<String, List<Float>> ipsList, List<String> iPNamesList) {

		DefaultCategoryDataset result = new DefaultCategoryDataset();

		List<Float> analogDigitalConso = new ArrayList<Float>();

		float analogConso = 0;
		float digitalConso = 0;

		int index = 0;

		String ipName = "";
		String ipNameWithoutMode = "";

		int iPsListSize = iPNamesList.size();

		for (index = 0; index < iPsListSize; index++) {

			// Get Analog and Digital consumption
			ipName = iPNamesList.get(index);
			analogDigitalConso = ipsList.get(ipName);

			analogConso  = analogDigitalConso.get(0);
			digitalConso = analogDigitalConso.get(1);
			analogConso  /= CommonConstants.ONE_THOUSAND;
			digitalConso /= CommonConstants.ONE_THOUSAND;

			ipNameWithoutMode = ipName.split(":")[0];

			result.addValue(analogConso,  ipNameWithoutMode + " " + "Analog", ipNameWithoutMode);
			result.addValue(digitalConso, ipNameWithoutMode + " " + "Digital", ipNameWithoutMode);
		}

		// Add empty placeholder categories when fewer than 7 IPs are shown
		if (iPNamesList.size() < 7) {
			result.addValue(0.,  " " + "Analog", "");   // Add an empty analog (plot with empty placeholder)
			result.addValue(0.,  " " + "Digital", ""); // Add an empty digital (plot with empty placeholder)
			result.addValue(0.,  " " + "Analog", " ");  // Add an empty analog (plot with empty placeholder)
			result.addValue(0.,  " " + "Digital", " ");// Add an empty digital (plot with empty placeholder)
		}

		return result;

	}

	/**
	 * Creates the legend items for the analog and digital bars.
	 * 
	 * @return the paint legends
	 */
	private LegendItemCollection createLegendItems() {

		LegendItemCollection result = new LegendItemCollection();

		LegendItem item1 = new LegendItem("Analog", new Color(0x88, 0x88, 0xFF));
		LegendItem item2 = new LegendItem("Digital", new Color(0x88, 0xFF, 0x88));

		result.add(item1);
		result.add(item2);

		return result;
	}

	/**
	 * Paint for bar grouped stacked chart.
	 *
	 * @param renderer the renderer
	 * @param iPNamesList the I P names list
	 * @return the grouped stacked bar renderer
	 */
	private GroupedStackedBarRenderer barChartPaint(GroupedStackedBarRenderer renderer, List<String> iPNamesList) {

		Paint analog  = new GradientPaint(0.f, 0.f, new Color(0x22, 0x22, 0xFF), 0.f, 0.f, new Color(0x88, 0x88, 0xFF)); // blue
		Paint digital = new GradientPaint(0.f, 0.f, new Color(0x22, 0xFF, 0x22), 0.f, 0.f, new Color(0x88, 0xFF, 0x88)); // green

		renderer.setItemMargin(0D);

		int analogDigitalIndex = 0;
		int iPsListSize = iPNamesList.size();
		int index = 0;

		for (index = 0; index < iPsListSize; index++) {
			renderer.setSeriesPaint(analogDigitalIndex, analog);
			analogDigitalIndex++;
			renderer.setSeriesPaint(analogDigitalIndex, digital);
			analogDigitalIndex++;
			renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());

			Font itemLabelFont = renderer.getBaseItemLabelFont();
			renderer.setBaseItemLabelFont(itemLabelFont.deriveFont(new Float(8).floatValue()));
			renderer.setBaseItemLabelsVisible(true);
		}

		return renderer;
	}

	/**
	 * Stacked bar chart of the activated peripherals consumption.
	 *
	 * @param ipsList the IPs with their analog and digital consumption results
	 * @param iPNamesList the names of the IPs to display
	 * @param title Chart title suffix
	 * @param vertical True if vertical bars 
	 * 
	 * @return The chart panel
	 */
	JPanel ipsConsoStackedBarChart(Map<String, List<Float>> ipsList, List<String> iPNamesList, final String title, boolean vertical) {

		final CategoryDataset dataset = createIpsDataset(ipsList, iPNamesList);

		String barChartTitle;
		
		if (title.isEmpty())
			barChartTitle = "Activated Peripherals Consumption";
		else
			barChartTitle = "Activated Peripherals Consumption" + " (" + title + ")";

		TextTitle newTitle = new TextTitle(barChartTitle, new Font("Arial", Font.BOLD, 15));
		ChartFactory.setChartTheme(StandardChartTheme.createLegacyTheme());

		if (vertical)
			resultsChart = ChartFactory.createStackedBarChart(barChartTitle, "", "Peripherals Current Consumption (\u00b5A)", dataset, PlotOrientation.VERTICAL, true, true, false);
		else
			resultsChart = ChartFactory.createStackedBarChart(barChartTitle, "", "Peripherals Current Consumption (\u00b5A)", dataset, PlotOrientation.HORIZONTAL, true, true, false);

		resultsChart.setTitle(newTitle);

		GroupedStackedBarRenderer renderer = new GroupedStackedBarRenderer();

		// Get paint specific for the chart
		renderer = barChartPaint(renderer, iPNamesList);

		SubCategoryAxis domainAxis = new SubCategoryAxis("Peripherals Names");
		domainAxis.setCategoryMargin(0.05);
		
		if (vertical)
			domainAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(Math.PI / 3.0));
		
		final CategoryPlot plot = (CategoryPlot) resultsChart.getPlot();

		plot.setDomainAxis(domainAxis);
		plot.setRenderer(renderer);
		
		plot.setFixedLegendItems(createLegendItems());
		
		JPanel graphPanel = new JPanel();

		graphPanel.setLayout(new BorderLayout());

		chartPanel = buildChartPanel(resultsChart);
		setContentPane(chartPanel);
		graphPanel.add(chartPanel);

		return graphPanel;
	}

	// ------------------------------------------
	// ------------------------------------------
	// All Peripheral IPs Stacked Bar Chart END 
	// ------------------------------------------
	// ------------------------------------------


	// ------------------------------------------
	// ------------------------------------------
	// All Mode 3D Pie Chart START 
	// ------------------------------------------
	// ------------------------------------------

	/**
	 * All mode pie 3 D chart for (consumption x duration) by mode.
	 *
	 * @param modesUsed the modes used
	 * @param consoByMode the consumption by mode
	 * @param durationByMode the duration by mode
	 * @param sequenceTotalTimeValue Total time for the current sequence or for all sequences
	 * @return the panel
	 */
	JPanel allModesPieChart3D(List<String> modesUsed, List<Float> consoByMode, List<Float> durationByMode, double sequenceTotalTimeValue) {

		final DefaultPieDataset data = new DefaultPieDataset();

		float modeConsumption = 0;
		double modeConsumptionDuration = 0;
		float modeDuration = 0;
		String mode = "";
		String modeLabel = "";

		int listSize = modesUsed.size();
		for (int index = 0; index < listSize; index++) {
			mode = modesUsed.get(index);
			modeConsumption = consoByMode.get(index);
			modeDuration = durationByMode.get(index);

			modeLabel = ConversionUnit.consumptionStringConversion(modeConsumption) + " x " + ConversionUnit.timeStringConversion(modeDuration);
			modeConsumptionDuration = (modeConsumption/1e+9f * modeDuration / 1e+9f);
			data.setValue(mode + ": " + modeLabel, modeConsumptionDuration);
		}

		resultsChart = ChartFactory.createPieChart3D("(Consumption x Duration) by mode", data, true, true, false);

		final PiePlot3D plot = (PiePlot3D) resultsChart.getPlot();

		plot.setStartAngle(290);
		plot.setDirection(Rotation.CLOCKWISE);
		plot.setForegroundAlpha(0.5f);
		plot.setBackgroundPaint(Color.WHITE);

		resultsChart.getTitle().setPaint(new Color(51, 51, 51));
		resultsChart.getTitle().setFont(CommonConstants.chartBoldFont);

		JPanel graphPanel = new JPanel();

		graphPanel.setLayout(new BorderLayout());

		chartPanel = buildChartPanel(resultsChart);
		setContentPane(chartPanel);
		graphPanel.add(chartPanel);

		return graphPanel;

	}


	// ------------------------------------------
	// ------------------------------------------
	// All Mode 3D Pie Chart 
	// ------------------------------------------
	// ------------------------------------------


	// ------------------------------------------
	// ------------------------------------------
	// Run/LP Mode 3D Pie Chart START 
	// ------------------------------------------
	// ------------------------------------------

	/**
	 * Run/LP 3D pie chart for (consumption x duration).
	 *
	 * @param runCurrentNumber the run current
	 * @param lpCurrentNumber the LP current
	 * @param runTimeNumber the run time
	 * @param lpTimeNumber the LP time
	 * @return the panel
	 */
	JPanel runLPPieChart3D(float runCurrentNumber, float lpCurrentNumber, double runTimeNumber, double lpTimeNumber) {

		double runCurrentTime = 0;
		double lpCurrentTime = 0;
		String runLabel = "";
		String lPLabel = "";

		DefaultPieDataset data = new DefaultPieDataset();

		runLabel = ConversionUnit.consumptionStringConversion(runCurrentNumber) + " x " + ConversionUnit.timeStringConversion(runTimeNumber);
		runCurrentTime = (runCurrentNumber/1e+9f) * runTimeNumber / 1e+9;			
		data.setValue("RUN: " + runLabel, runCurrentTime);

		lPLabel = ConversionUnit.consumptionStringConversion(lpCurrentNumber) + " x " + ConversionUnit.timeStringConversion(lpTimeNumber);
		lpCurrentTime = (lpCurrentNumber/1e+9f) * lpTimeNumber / 1e+9;	
		data.setValue("LP Modes: " + lPLabel, lpCurrentTime);

		resultsChart = ChartFactory.createPieChart3D("(Consumption x Duration) for RUN/LP Modes", data, true, true, false);

		PiePlot3D plot = (PiePlot3D) resultsChart.getPlot();

		plot.setStartAngle(290);
		plot.setDirection(Rotation.CLOCKWISE);
		plot.setForegroundAlpha(0.5f);
		plot.setBackgroundPaint(Color.WHITE);

		resultsChart.getTitle().setPaint(new Color(51, 51, 51));
		resultsChart.getTitle().setFont(CommonConstants.chartBoldFont);

		JPanel graphPanel = new JPanel();

		graphPanel.setLayout(new BorderLayout());

		chartPanel = buildChartPanel(resultsChart);
		setContentPane(chartPanel);
		graphPanel.add(chartPanel);

		return graphPanel;
	}

	/**
	 * Run/LP XY area chart for (consumption x duration).
	 * @param runCurrentNumber the run current
	 * @param lpCurrentNumber the LP current
	 * @param runTimeNumber the run time
	 * @param lpTimeNumber the LP time
	 * @return the panel
	 */
	JPanel xyAreaRunLPChart(float runCurrentNumber, float lpCurrentNumber, double runTimeNumber, double lpTimeNumber) {

		String annotationStr1 = "";
		String annotationStr2 = "";
		String runPercentageStr = "";
		String lpPercentageStr = "";

		XYSeries serie1 = new XYSeries("RUN Modes");
		XYSeries serie2 = new XYSeries("LP Modes");

		XYSeriesCollection xyseriescollection = new XYSeriesCollection();

		double lpRatio = 0.;
		double runRatio = 0.;
		String runRatioStr = "";
		String lpRatioStr = "";
		double runPercentage = 0.;
		double lpPercentage = 0.;
		double sumRunLP = 0.;
		double precisionFactor = 100.;

		if (lpTimeNumber == 0) {
			lpRatio = 0.;
			runRatio = 100.;
		}
		if (runTimeNumber == 0) {			
			runRatio = 0.;
			lpRatio = 100.;
		}
		if (runTimeNumber  != 0 && lpTimeNumber  != 0) {
			runRatio = precisionFactor * runTimeNumber / (lpTimeNumber + runTimeNumber);
			lpRatio = precisionFactor * lpTimeNumber / (lpTimeNumber + runTimeNumber);
			//added to prevent displaying a curve of 1 point
			if (lpRatio == 0.) {
				lpRatio = 1.;
				runRatio = runRatio - 2;
			}
			if (runRatio == 0.) {			
				runRatio = 1.;
				lpRatio = lpRatio - 2;
			}
		}

		//convert in mA
		//note: behaviour of run curve can depend on ratio between currents of run and lp modes
		runCurrentNumber = runCurrentNumber / 1e+6f;
		lpCurrentNumber = lpCurrentNumber / 1e+6f;

		runPercentage = (runTimeNumber  / CommonConstants.ONE_MILLION) * runCurrentNumber;
		lpPercentage = (lpTimeNumber  / CommonConstants.ONE_MILLION) * lpCurrentNumber;

		sumRunLP = runPercentage + lpPercentage;
		runPercentage = runPercentage  / sumRunLP;
		lpPercentage = lpPercentage  / sumRunLP;


		int maxValue = (int) (lpRatio + runRatio + 1);

		for (int index = 0; index < maxValue; index++) {
			if (index <= runRatio)
				serie1.add(index, runCurrentNumber);

			if (index >= runRatio)
				serie2.add(index, lpCurrentNumber);
		}

		xyseriescollection.addSeries(serie1);
		xyseriescollection.addSeries(serie2);

		resultsChart = ChartFactory.createXYAreaChart("Run versus Low-Power mode(s): Y: Average Consumption, X: % of Sequence Duration", "% of Sequence Duration", "Average Consumption (mA)", xyseriescollection, PlotOrientation.VERTICAL, true, true, false);

		resultsChart.getTitle().setPaint(new Color(51, 51, 51));
		resultsChart.getTitle().setFont(CommonConstants.chartBoldFont);

		XYPlot plot = resultsChart.getXYPlot();

		plot.setDomainPannable(true);
		plot.setRangePannable(true);
		plot.setBackgroundPaint(Color.WHITE);

		plot.setRangeGridlinesVisible(true);
		plot.setRangeGridlinePaint(Color.GRAY);

		plot.getRenderer().setSeriesPaint(1, Color.green);

		if (runTimeNumber != 0) {
			runPercentageStr = ConversionUnit.percentConversion(runPercentage);
			runPercentageStr = runPercentageStr.replace(" ", "");

			runRatioStr = Compute.roundNbDigits(runRatio, 2);
			annotationStr1 = "RUN Mode(s): " + "Consumption: " + runPercentageStr + ", " + "Duration" + ": " +runRatioStr + "%";
			double yPos1 = 0;
			if ((runCurrentNumber / (runCurrentNumber + lpCurrentNumber)) > 0.1) {
				yPos1 = (double) runCurrentNumber / 2 + (0.1 * runCurrentNumber);
			}else { 
				yPos1 = lpCurrentNumber * 0.10;
			}

			double xPos1 = 2;
			XYTextAnnotation a1 = new XYTextAnnotation(" " + annotationStr1 + " ", xPos1, yPos1);
			a1.setOutlineVisible(true);
			a1.setFont(new Font("SansSerif", Font.BOLD, 12));
			a1.setPaint(Color.red);
			a1.setBackgroundPaint(Color.WHITE);
			a1.setTextAnchor(TextAnchor.TOP_LEFT); 

			plot.addAnnotation(a1);

		}

		if (lpTimeNumber != 0) {
			lpPercentageStr = ConversionUnit.percentConversion(lpPercentage);
			lpPercentageStr = lpPercentageStr.replace(" ",  "");

			lpRatioStr = Compute.roundNbDigits(lpRatio, 2);
			annotationStr2 = "Low Power Mode(s): " + "Consumption: " + lpPercentageStr + ", " + "Duration" + ": " + lpRatioStr + "%";

			double yPos2 = 0;
			if ((lpCurrentNumber / (runCurrentNumber + lpCurrentNumber)) > 0.1)
				yPos2 = (double) lpCurrentNumber / 2 + (0.4 * lpCurrentNumber);
			else
				yPos2 = (double) runCurrentNumber * 0.10;					

			double xPos2 = 98;
			XYTextAnnotation a2 = new XYTextAnnotation(" " + annotationStr2 + " ", xPos2, yPos2);
			a2.setOutlineVisible(true);
			a2.setFont(new Font("SansSerif", Font.BOLD, 12));
			a2.setPaint(new Color(0, 30, 0));
			a2.setBackgroundPaint(Color.WHITE);
			a2.setTextAnchor(TextAnchor.TOP_RIGHT); 
			plot.addAnnotation(a2);				
		}

		JPanel graphPanel = new JPanel();

		graphPanel.setLayout(new BorderLayout());

		chartPanel = buildChartPanel(resultsChart);
		setContentPane(chartPanel);
		graphPanel.add(chartPanel);

		return graphPanel;	
	}

	/**
	 * Run/LP XY line consumption chart by step with info on the current.
	 * @param title Title of the plot
	 * @param sequenceTimeList list of the time of the sequence
	 * @param sequenceConsumptionList list of Consumption
	 * @param runCurrentStr RUN current as string
	 * @param lpCurrentStr LP current as string
	 * @param runTimePercentString run time as string
	 * @param lpTimePercentString LP time as string
	 * @param seriesMcu MCU series
	 * @return the panel
	 */
	JPanel xyLineRunLPChart(final String title, float[] sequenceTimeList, float[] sequenceConsumptionList, String runCurrentStr, String lpCurrentStr, String runTimePercentString, String lpTimePercentString, String seriesMcu) {

		int row = 0;

		XYSeries serie1 = new XYSeries("RUN/LP Modes");
		XYSeries serie2 = new XYSeries("Sequence Average Current");

		float time0 = 0;
		float time1 = 0;
		float consumption = 0;
		float averageCurrent = 0;

		float consoDivider = 1e6f;
		String consoUnit = "(mA)";

		float timeDivider = 1e6f;
		String timeUnit = "(ms)";

		if (sequenceConsumptionList != null && sequenceTimeList != null)
			averageCurrent = Calculation.averageCurrentResulOnArrays(sequenceConsumptionList, sequenceTimeList);
		else
			averageCurrent = 0;

		averageCurrent /= 1e6f;

		XYSeriesCollection data = new XYSeriesCollection();

		resultsChart = ChartFactory.createXYLineChart("Consumption Profile by Run versus Low Power mode(s)", "Duration (ms)", "Consumption (mA)", data, PlotOrientation.VERTICAL, true, true, false);

		XYPlot plot = resultsChart.getXYPlot();

		plot.setDomainPannable(true);
		plot.setRangePannable(true);
		plot.setBackgroundPaint(Color.WHITE);

		plot.setRangeGridlinesVisible(true);
		plot.setRangeGridlinePaint(Color.GRAY);

		plot.setDomainGridlinesVisible(true);
		plot.setDomainGridlinePaint(Color.GRAY);

		resultsChart.getTitle().setPaint(new Color(51, 51, 51));
		resultsChart.getTitle().setFont(CommonConstants.chartBoldFont);

		NumberAxis axis1 = (NumberAxis) plot.getRangeAxis();
		axis1.setAutoRangeIncludesZero(true);

		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
		renderer.setBaseToolTipGenerator(StandardXYToolTipGenerator.getTimeSeriesInstance());

		if (sequenceTimeList != null) {

			float maxConsumption = 0;

			double angle1 = -0.6283185307179586;
			double angle2 = -0.6283185307179586;

			int vectorSize = sequenceTimeList.length;

			for (row = 0; row < vectorSize; row++) {
				consumption = sequenceConsumptionList[row];
				if (consumption > maxConsumption)
					maxConsumption = consumption;
			}

			maxConsumption /= 1e6f;

			for (row = 0; row < vectorSize; row++) {
				consumption = sequenceConsumptionList[row] / 1e6f;

				int rotate = 0;

				if (vectorSize > 1) {
					String stepName = "";
					String stepCurrent = "";

					if (row == 0) {
						stepName = "RUN step(s)" + " (" + runTimePercentString+ ")";
						stepCurrent = runCurrentStr;
					}

					if (row == 1) {
						stepName = "Low Power step(s)" + " (" + lpTimePercentString + ")";
						stepCurrent = lpCurrentStr;
					}

					String stepDisplay = stepName + ": " + stepCurrent;

					if (consumption * 1.1 > maxConsumption)// display below
						rotate = -1;
					else
						rotate = 1;

					annotation1 = new XYPointerAnnotation(stepDisplay, (time0 + time1) / 2., consumption, rotate * angle1);
					annotation1.setTextAnchor(TextAnchor.BOTTOM_LEFT);
					annotation1.setPaint(Color.black);
					annotation1.setArrowPaint(Color.black);

					if (row == 0) {
						time1 = time0 + (sequenceTimeList[row] / 1e+6f);
						annotation1.setX((time0 + time1) / 2.);
						serie1.add(0.00001, consumption);
						serie1.add(time1, consumption);

						if (seriesMcu.equalsIgnoreCase("STM32L1") || seriesMcu.equalsIgnoreCase("STM32L0") || seriesMcu.equalsIgnoreCase("STM32L4")) {
							if (annotation1.getY() >= 6.5) {
								annotation1 = new XYPointerAnnotation(stepDisplay, (time0 + time1) / 2., consumption,rotate * angle2);
								if (!runTimePercentString.equals("0 %"))
									renderer.addAnnotation(annotation1);	

							}else {
								if (!runTimePercentString.equals("0 %"))
									renderer.addAnnotation(annotation1);
							}
						} else if (annotation1.getY() >= 1.5) {
							annotation1 = new XYPointerAnnotation(stepDisplay, (time0 + time1) / 2., consumption,rotate * angle2);
							if (!runTimePercentString.equals("0 %"))
								renderer.addAnnotation(annotation1);	

						} else {
							if (!runTimePercentString.equals("0 %"))
								renderer.addAnnotation(annotation1);
						}
					}else {
						if (row == vectorSize - 1) {
							angle1 = 4.1887902047863905;// 4PI/3
							angle2 = 4.1887902047863905;// 4PI/3
						}

						serie1.add(time0 + (0.005), consumption);
						serie1.add(time1, consumption);

						if (seriesMcu.equalsIgnoreCase("STM32L1") || seriesMcu.equalsIgnoreCase("STM32L0") || seriesMcu.equalsIgnoreCase("STM32L4")) {
							if (annotation1.getY() >= 6.5) {
								annotation1 = new XYPointerAnnotation(stepDisplay, (time0 + time1) / 2., consumption,rotate * angle2);
								if (!lpTimePercentString.equals("0 %"))
									renderer.addAnnotation(annotation1);	

							}else {
								if (!lpTimePercentString.equals("0 %"))
									renderer.addAnnotation(annotation1);
							}
						} else if (annotation1.getY() >= 1.5) {
							annotation1 = new XYPointerAnnotation(stepDisplay, (time0 + time1) / 2., consumption,rotate * angle2);
							if (!lpTimePercentString.equals("0 %"))
								renderer.addAnnotation(annotation1);	

						} else {
							if (!lpTimePercentString.equals("0 %"))
								renderer.addAnnotation(annotation1);
						}			
					}

					renderer.setSeriesPaint(0, Color.red);
					renderer.setSeriesPaint(1, Color.BLUE);
					renderer.setSeriesPaint(2, Color.WHITE);
					renderer.setSeriesStroke(0, new BasicStroke(3.0f));
					renderer.setSeriesStroke(1, new BasicStroke(3.0f));

					if (row <= vectorSize - 2) {
						time0 = time1;
						time1 = (sequenceTimeList[row + 1] / 1e+6f) + time0;
					}

				} else { // Add points for one step

					time1 = (sequenceTimeList[row] / 1e+6f);

					serie1.add(0.00001, consumption);
					serie1.add(time1, consumption);
				}
			}
		}

		serie2.add(0, averageCurrent);
		serie2.add(time1, averageCurrent);

		data.addSeries(serie1);
		data.addSeries(serie2);

		JPanel graphPanel = new JPanel();

		graphPanel.setLayout(new BorderLayout());

		chartPanel = buildChartPanel(resultsChart);
		setContentPane(chartPanel);
		graphPanel.add(chartPanel);

		return graphPanel;	
	}

	/**
	 * Create X/Y line chart of Ta Max List by STEP COUNT.
	 * @param title Title for the chart
	 * @param sequenceTimeList List of the times
	 * @param sequenceTaMaxList List of the Ta Max values
	 * @param table Sequence table 
	 * @param seriesMcu MCU series
	 * @return the panel
	 */
	JPanel xyLineAllStepsTaMaxChart(final String title, List<Float> sequenceTimeList, List<Float> sequenceTaMaxList, SequenceTable table, String seriesMcu) {

		int row = 0;

		XYSeries seriesProfile = new XYSeries("Ta Max by Step");
		XYSeries seriesAverage = new XYSeries("Average Ta Max");
		XYSeries seriesLow = new XYSeries("Ta Max Low");
		XYSeries seriesHigh = new XYSeries("Ta Max High");

		float time0 = 0;
		float time1 = 0;
		float taMax = 0;
		float averageTaMax = 0;
		float taMaxLowLimit = 0;
		float taMaxHighLimit= 0;

		float taMaxDivider = 1.0f;
		String tempUnit = "(\u00b0C)";

		float timeDivider = 1e6f;
		String timeUnit = "(ms)";

		// Range of the Ta Max axis, restricted around the Ta Max values
		Range restrictedRange = new Range(0.,0.);

		if (sequenceTaMaxList != null && sequenceTimeList != null) {
			averageTaMax = Calculation.averageTaMaxResult(sequenceTaMaxList,sequenceTimeList);
			taMaxLowLimit = Calculation.minFloatInList(sequenceTaMaxList);
			taMaxHighLimit = Calculation.maxFloatInList(sequenceTaMaxList);
		}

		averageTaMax /= taMaxDivider;

		XYSeriesCollection data = new XYSeriesCollection();

		resultsChart = ChartFactory.createXYLineChart("Ta Max Profile by Step", "Time (ms)", "Ta Max (\u00b0C)", data, PlotOrientation.VERTICAL, true, true, false);

		resultsChart.getTitle().setPaint(new Color(51, 51, 51));
		resultsChart.getTitle().setFont(CommonConstants.chartBoldFont);

		XYPlot plot = resultsChart.getXYPlot();

		plot.setDomainPannable(true);
		plot.setRangePannable(true);

		// Set the Ta Max Range restriction
		// Min: lowest value minus 1/6 of the Ta Max spread
		// Max: highest value plus 1/12 of the Ta Max spread
		tamaxRangeLow = taMaxLowLimit - (taMaxHighLimit - taMaxLowLimit)/6;
		tamaxRangeHigh = taMaxHighLimit + (taMaxHighLimit - taMaxLowLimit)/12;
		restrictedRange = new Range(tamaxRangeLow,tamaxRangeHigh);                                          
		NumberAxis tamaxAxis = new NumberAxis();
		tamaxAxis = (NumberAxis) plot.getRangeAxis();
		// No restriction (automatic range) when all the steps have the same Ta Max
		if (tamaxRangeHigh > tamaxRangeLow)
			tamaxAxis.setRange(restrictedRange, true, true);

		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
		renderer.setBaseToolTipGenerator(StandardXYToolTipGenerator.getTimeSeriesInstance());

		plot.setRangeGridlinesVisible(true);
		plot.setRangeGridlinePaint(Color.GRAY);

		plot.setDomainGridlinesVisible(true);
		plot.setDomainGridlinePaint(Color.GRAY);

		plot.setBackgroundPaint(Color.WHITE);

		if (sequenceTimeList != null) {
			int vectorSize = sequenceTimeList.size();

			float maxTaMax = (Collections.max(sequenceTaMaxList)).floatValue() / taMaxDivider;

			// Compute the step line to display
			for (row = 0; row < vectorSize; row++) {
				taMax = sequenceTaMaxList.get(row).floatValue() / taMaxDivider;

				int rotate = 0;

				// Compute the annotation.
				if (vectorSize > 1) {
					String stepNumber = table.getStepNumber(row).toString();
					String stepMode = table.getMode(row);

					double angle1;
					if (stepMode.contains("WU")) {
						angle1 = (-Math.PI / 3.0);
					} else {
						angle1 = (-0.5 * Math.PI);
					}

					String stepDisplay = " " + stepNumber + ":" + getStepLabel(stepMode);

					if (taMax * 1.2 > maxTaMax) // display below
						rotate = -1;
					else
						rotate = 1;

					// Compute all the steps in the row
					if (row == 0) {
						time1 = time0 + (sequenceTimeList.get(row).floatValue() / 1e+6f);
						seriesProfile.add(0.00001, taMax);
						seriesProfile.add(time1, taMax);
					} else {
						seriesProfile.add(time0 + (0.005), taMax);
						seriesProfile.add(time1, taMax);
					}

					// Add the annotation to the chart
					annotation1 = new XYPointerAnnotation(stepDisplay, ((time0 + time1) / 2.), taMax, rotate * angle1);
					annotation1.setPaint(Color.black);
					annotation1.setArrowPaint(Color.black);
					annotation1.setTextAnchor(TextAnchor.BOTTOM_LEFT);
					annotation1.setFont(CommonConstants.arial9);
					renderer.addAnnotation(annotation1);

					if (row <= vectorSize - 2) {
						time0 = time1;
						time1 = (sequenceTimeList.get(row + 1).floatValue() / 1e+6f) + time0;
					}

				} else { // Add points for one step

					time1 = (sequenceTimeList.get(row).floatValue() / 1e+6f);
					seriesProfile.add(0.00001, taMax);
					seriesProfile.add(time1, taMax);
				}
			}
		}

		renderer.setSeriesPaint(0, Color.BLACK);
		renderer.setSeriesPaint(1, Color.BLUE);
		renderer.setSeriesPaint(2, Color.GREEN);
		renderer.setSeriesPaint(3, Color.RED);
		renderer.setSeriesStroke(0, new BasicStroke(3.0f));
		renderer.setSeriesStroke(1, new BasicStroke(3.0f));
		renderer.setSeriesStroke(2, new BasicStroke(3.0f));
		renderer.setSeriesStroke(3, new BasicStroke(3.0f));

		// Add the Ta Max profile
		data.addSeries(seriesProfile);

		// Add the average Ta Max profile if not equal to Ta Max Low value
		if (averageTaMax != taMaxLowLimit) {
			seriesAverage.add(0, averageTaMax);
			seriesAverage.add(time1, averageTaMax);
			data.addSeries(seriesAverage);
		}

		// Add the Ta Max Low profile if lower than average value
		if (taMaxLowLimit < averageTaMax) {
			seriesLow.add(0, taMaxLowLimit);
			seriesLow.add(time1, taMaxLowLimit);
			data.addSeries(seriesLow);
		}

		// Add the Ta Max High profile if higher than average value
		if (taMaxHighLimit > averageTaMax) {
			seriesHigh.add(0, taMaxHighLimit);
			seriesHigh.add(time1, taMaxHighLimit);
			data.addSeries(seriesHigh);
		}

		JPanel graphPanel = new JPanel();
		graphPanel.setLayout(new BorderLayout());
		chartPanel = buildChartPanel(resultsChart);

		setContentPane(chartPanel);
		graphPanel.add(chartPanel);

		// Restore the restricted Ta Max range when a zoom out resets the axis to zero
		resultsChart.getPlot().addChangeListener(
				new PlotChangeListener() {
					@Override
					public void plotChanged(PlotChangeEvent event) {
						XYPlot plot = (XYPlot) resultsChart.getPlot();
						if (plot.getRangeAxis().getRange().getLowerBound() == 0 && tamaxRangeHigh > tamaxRangeLow) {
							System.out.println("Zoom out detected: set the adapted range.");
							NumberAxis tamaxAxis = new NumberAxis();
							tamaxAxis = (NumberAxis) plot.getRangeAxis();
							tamaxAxis.setRange(new Range(tamaxRangeLow, tamaxRangeHigh), true, true);
						}
					}});

		return graphPanel;
	}

	/**
	 * Create X/Y line chart of Idd List by STEP COUNT.
	 *
	 * @param title Title for the chart
	 * @param sequenceTimeList List of the times
	 * @param sequenceConsumptionList List of the consumption values
	 * @param table Sequence table
	 * @param seriesMcu MCU series
	 * @return the panel
	 */
	JPanel xyLineAllStepsChart(final String title, List<Float> sequenceTimeList, List<Float> sequenceConsumptionList, SequenceTable table, String seriesMcu) {

		Traces.debugTrace("In xyLineAllStepsChart");

		int row = 0;

		XYSeries series = new XYSeries("Idd by Step");
		XYSeries series2 = new XYSeries("Average Current");

		float time0 = 0;
		float time1 = 0;
		float consumption = 0;
		float averageCurrent = 0;

		float consoDivider = 1e6f;
		String consoUnit = "(mA)";

		float timeDivider = 1e6f;
		String timeUnit = "(ms)";

		if ((sequenceConsumptionList != null) && (sequenceTimeList != null)) {
			averageCurrent = Calculation.averageCurrentResultOnLists(sequenceConsumptionList, sequenceTimeList);
		} else {
			averageCurrent = 0;
		}

		averageCurrent /= 1e6f;

		XYSeriesCollection data = new XYSeriesCollection();

		resultsChart = ChartFactory.createXYLineChart("Consumption Profile by Step", "Time (ms)", "Consumption (mA)", data, PlotOrientation.VERTICAL, true, true, false);

		resultsChart.getTitle().setPaint(new Color(51, 51, 51));
		resultsChart.getTitle().setFont(CommonConstants.chartBoldFont);

		XYPlot plot = resultsChart.getXYPlot();

		plot.setDomainPannable(true);
		plot.setRangePannable(true);

		NumberAxis axis1 = (NumberAxis) plot.getRangeAxis();
		axis1.setAutoRangeIncludesZero(true);

		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
		renderer.setBaseToolTipGenerator(StandardXYToolTipGenerator.getTimeSeriesInstance());

		plot.setRangeGridlinesVisible(true);
		plot.setRangeGridlinePaint(Color.GRAY);

		plot.setDomainGridlinesVisible(true);
		plot.setDomainGridlinePaint(Color.GRAY);

		plot.setBackgroundPaint(Color.WHITE);

		renderer.setSeriesStroke(0, new BasicStroke(3.0f));
		renderer.setSeriesStroke(1, new BasicStroke(3.0f));

		if (sequenceTimeList != null) {
			int vectorSize = sequenceTimeList.size();

			float maxConsumption = (Collections.max(sequenceConsumptionList)).floatValue() / 1e6f;

			for (row = 0; row < vectorSize; row++) {
				consumption = (sequenceConsumptionList.get(row)).floatValue() / 1e6f;

				int rotate = 0;

				// Compute the annotation.
				if (vectorSize > 1) {
					String stepNumber = table.getStepNumber(row).toString();
					String stepMode = table.getMode(row);

					double angle1;
					if (stepMode.contains("WU")) {
						angle1 = (-Math.PI / 3.0);
					} else {
						angle1 = (-0.5 * Math.PI);
					}

					String stepDisplay = " " + stepNumber + ":" + getStepLabel(stepMode);

					if (consumption * 1.2 > maxConsumption) { // display below
						rotate = -1;
					} else {
						rotate = 1;
					}

					// Compute all the steps in the row
					if (row == 0) {
						time1 = time0 + (sequenceTimeList.get(row).floatValue() / 1e+6f);
						series.add(0.00001, consumption);
						series.add(time1, consumption);
					} else {
						series.add(time0 + (0.005), consumption);
						series.add(time1, consumption);
					}

					// Add the annotation to the chart
					annotation1 = new XYPointerAnnotation(stepDisplay, ((time0 + time1) / 2.), consumption, rotate * angle1);
					annotation1.setTextAnchor(TextAnchor.BOTTOM_LEFT);
					annotation1.setPaint(Color.black);
					annotation1.setArrowPaint(Color.black);
					annotation1.setFont(CommonConstants.arial9);
					renderer.addAnnotation(annotation1);

					if (row <= vectorSize - 2) {
						time0 = time1;
						time1 = (sequenceTimeList.get(row + 1).floatValue() / 1e+6f) + time0;
					}

				} else { // Add points for one step

					time1 = (sequenceTimeList.get(row).floatValue() / 1e+6f);

					series.add(0.00001, consumption);
					series.add(time1, consumption);
				}
			}
		}

		renderer.setSeriesPaint(0, Color.red);
		renderer.setSeriesPaint(1, Color.BLUE);
		renderer.setSeriesPaint(2, Color.WHITE);
		renderer.setSeriesStroke(0, new BasicStroke(3.0f));
		renderer.setSeriesStroke(1, new BasicStroke(3.0f));
		renderer.setSeriesStroke(2, new BasicStroke(3.0f));

		series2.add(0, averageCurrent);
		series2.add(time1, averageCurrent);

		data.addSeries(series);
		data.addSeries(series2);

		JPanel graphPanel = new JPanel();
		graphPanel.setLayout(new BorderLayout());
		chartPanel = buildChartPanel(resultsChart);
		setContentPane(chartPanel);
		graphPanel.add(chartPanel);

		return graphPanel;
	}

	/**
	 * Change the step label if required else return  the same label.
	 * @param stepMode label of the step mode
	 * @return the same or changed mode
	 */
	private String getStepLabel(String stepMode) {

		String label;

		switch (stepMode) {
		case "LOWPOWER_SLEEP":
			label = "LP_SLEEP";
			break;
		case "LOWPOWER_RUN":
			label = "LP_RUN";
			break;
		case "STOP_NM (Normal Mode)":
			label = "STOPNM";
			break;
		case "STOP_UDM (Under Drive)":
			label = "STOPUDM";
			break;
		case "WU_FROM_STOP":
			label = "WSTOP";
			break;
		case "WU_FROM_STOP0":
			label = "WSTOP0";
			break;
		case "WU_FROM_STOP1":
			label = "WSTOP1";
			break;
		case "WU_FROM_STOP2":
			label = "WSTOP2";
			break;
		case "WU_FROM_STANDBY":
			label = "WSTDBY";
			break;
		case "WU_FROM_SHUTDOWN":
			label = "WSDOWN";
			break;
		default:
			label = stepMode;
			break;
		}
		return label;
	}

	/**
	 * Build chart panel.
	 *
	 * @param resultsChart the chart
	 * @return the common chart panel
	 */
	public static ChartPanel buildChartPanel(JFreeChart resultsChart) {

		final ChartPanel chartPanel = new ChartPanel(resultsChart);

		chartPanel.setLayout(new BorderLayout());
		chartPanel.setOpaque(true);

		resultsChart.setBackgroundPaint(new Color(218, 227, 254));
		chartPanel.setBackground(new Color(170, 170, 170));
		chartPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		chartPanel.setDomainZoomable(true);
		chartPanel.setRangeZoomable(true);
		chartPanel.setFillZoomRectangle(true);

		return chartPanel;
	}

	/**
	 * Resize.
	 *
	 * @param rect the rect
	 */
	public void resize(Rectangle rect) {

		this.chartPanel.setBounds(rect);
	}
}
