package oracle.sysman.db.rac.util;

import java.io.Serializable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * A user's choices for the performance charts of a target type's pages: summary (top)
 * chart or tile charts (tileChart), how the summary chart picks its items (or manual), and how many tiles a row
 * holds and in which order. Kept in the user's session per target (name and type).
 */
public class RacCustomization implements Serializable
{
  public static final String TOP_CHART = "topChart";
  public static final String SELECTION_AUTOMATIC = "automatic";
  public static final String ORDER_BY_AVG_VALUE = "orderByAvgValue";
  public static final String ORDER_BY_MAX_VALUE = "orderByMaxValue";
  public static final String ORDER_BY_NAME = "orderByName";
  public static final String ORDER_USING_TABLE = "orderUsingTable";

  private String m_chartType = TOP_CHART;
  private String m_selectionOption = SELECTION_AUTOMATIC;
  private int m_numItemsInChart = oracle.sysman.db.rac.RacConstants.DEFAULT_NUM;
  private Vector m_selectedItems;
  private int m_numChartsPerRow = 4;
  private String m_orderOption = ORDER_BY_AVG_VALUE;

  /** The choices for the page's target, the defaults when none were saved. */
  public static RacCustomization getObject(PageInfo pageInfo)
  {
    HttpSession session = pageInfo.getServletRequest().getSession(true);
    RacCustomization obj = (RacCustomization)session.getAttribute(key(pageInfo));
    return (obj == null) ? new RacCustomization() : obj;
  }

  public static void saveObject(PageInfo pageInfo, RacCustomization obj)
  {
    pageInfo.getServletRequest().getSession(true).setAttribute(key(pageInfo), obj);
  }

  private static String key(PageInfo pageInfo)
  {
    return RacCustomization.class.getName() + ":" + pageInfo.getServletRequest().getParameter("target") + ":" +
      pageInfo.getServletRequest().getParameter("type");
  }

  public String getChartType() { return m_chartType; }
  public void setChartType(String chartType) { m_chartType = chartType; }
  public String getSelectionOption() { return m_selectionOption; }
  public void setSelectionOption(String selectionOption) { m_selectionOption = selectionOption; }
  public int getNumItemsInChart() { return m_numItemsInChart; }
  public void setNumItemsInChart(int numItemsInChart) { m_numItemsInChart = numItemsInChart; }
  public Vector getSelectedItems() { return m_selectedItems; }
  public void setSelectedItems(Vector selectedItems) { m_selectedItems = selectedItems; }
  public int getNumChartsPerRow() { return m_numChartsPerRow; }
  public void setNumChartsPerRow(int numChartsPerRow) { m_numChartsPerRow = numChartsPerRow; }
  public String getOrderOption() { return m_orderOption; }
  public void setOrderOption(String orderOption) { m_orderOption = orderOption; }
}
