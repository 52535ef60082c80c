package oracle.sysman.emSDK.chart;

/**
 * The data of a bar chart: values by series (rows) and group (columns), with labels.
 */
public class SimpleChartDataSource
{
  private final String[] m_seriesLabels;
  private final String[] m_groupLabels;
  private final double[][] m_values;

  public SimpleChartDataSource(String[] seriesLabels, String[] groupLabels, double[][] values)
  {
    m_seriesLabels = seriesLabels;
    m_groupLabels = groupLabels;
    m_values = values;
  }

  public String[] getSeriesLabels()
  {
    return m_seriesLabels;
  }

  public String[] getGroupLabels()
  {
    return m_groupLabels;
  }

  public double[][] getValues()
  {
    return m_values;
  }
}
