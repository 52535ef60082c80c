package oracle.sysman.db.rac.util;

import java.util.List;

import oracle.sysman.emo.smap.BaseSVGChart;

/**
 * A chart of the cluster and cluster database pages. Besides the curves it may carry
 * ADDM icon marks (times and finding URLs) and, for the parallel query chart, the
 * database's parallel_max_servers.
 */
public class RacGenericChart extends BaseSVGChart
{
  public Integer m_parallelMaxServers;
  private Object[] m_iconPositions;
  private String[] m_iconURLs;

  public Object[] getIconPositions()
  {
    return m_iconPositions;
  }

  public String[] getIconURLs()
  {
    return m_iconURLs;
  }

  /**
   * Writes a tile chart set: <max> with the shared Y-axis maximum, then for each chart of
   * the list a <tag name="chart name"> element holding its points.
   */
  public void outputXMLForTilechart(String tag, StringBuffer buf, List charts, double maxValue)
  {
    buf.append(" <max>").append(maxValue).append("</max>\n");
    for (int i = 0; i < charts.size(); i++)
    {
      BaseSVGChart chart = (BaseSVGChart)charts.get(i);
      buf.append(" <").append(tag).append(" name=\"").append(chart.getChartName()).append("\">\n");
      chart.outputXML("p", buf);
      buf.append(" </").append(tag).append(">\n");
    }
  }
}
