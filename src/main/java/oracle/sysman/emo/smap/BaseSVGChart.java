package oracle.sysman.emo.smap;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart drawn by the browser's chart plug-in: curves of (time, value) points,
 * each with a legend, and the chart's name, header and axis title. outputXML writes
 * the points for the plug-in.
 */
public class BaseSVGChart
{
  private String m_chartName;
  private String m_chartHeader;
  private String m_yAxisTitle;
  private final List m_legends = new ArrayList();
  private final List m_curves = new ArrayList();

  /** Adds a curve and returns its index. */
  public int addCurve(String legend)
  {
    m_legends.add(legend);
    m_curves.add(new ArrayList());
    return m_curves.size() - 1;
  }

  public void addPoint(int curve, long time, double value)
  {
    ((List)m_curves.get(curve)).add(new Object[] {new Long(time), new Double(value)});
  }

  public int getCurveCount()
  {
    return m_curves.size();
  }

  public String getCurveLegend(int curve)
  {
    return (String)m_legends.get(curve);
  }

  public int getPointCount(int curve)
  {
    return ((List)m_curves.get(curve)).size();
  }

  /** The time of a point, a Long. */
  public Object getCurvePointX(int curve, int point)
  {
    return ((Object[])((List)m_curves.get(curve)).get(point))[0];
  }

  /** The value of a point, a Double. */
  private Object getCurvePointY(int curve, int point)
  {
    return ((Object[])((List)m_curves.get(curve)).get(point))[1];
  }

  /** Each point as <tag c="curve legend" t="time" v="value"/>. */
  public void outputXML(String tag, StringBuffer buf)
  {
    for (int c = 0; c < getCurveCount(); c++)
    {
      for (int p = 0; p < getPointCount(c); p++)
      {
        buf.append(" <").append(tag).append(" c=\"").append(getCurveLegend(c)).append("\" t=\"")
           .append(getCurvePointX(c, p)).append("\" v=\"").append(getCurvePointY(c, p)).append("\"/>\n");
      }
    }
  }

  public String getChartName()
  {
    return m_chartName;
  }

  public void setChartName(String chartName)
  {
    m_chartName = chartName;
  }

  public String getChartHeader()
  {
    return m_chartHeader;
  }

  public void setChartHeader(String chartHeader)
  {
    m_chartHeader = chartHeader;
  }

  public String getYAxisTitle()
  {
    return m_yAxisTitle;
  }

  public void setYAxisTitle(String yAxisTitle)
  {
    m_yAxisTitle = yAxisTitle;
  }
}
