package oracle.sysman.db.rac.util;

import java.util.Vector;

import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.StackLayoutBean;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Lays tile charts out in rows.
 */
public class TileChartLayout
{
  /**
   * A stack of rows of chartsPerRow tiles each (the last row may be shorter), carrying the
   * common Y-axis label and maximum and the fill option.
   */
  public static UINode getTileChart(PageInfo pageInfo, Vector items, int chartsPerRow, String yAxisLabel,
                                    double yAxisMaxValue, boolean usingSVG, String fillOption)
  {
    StackLayoutBean stack = new StackLayoutBean();
    stack.setAttributeValue("yAxisLabel", yAxisLabel);
    stack.setAttributeValue("yAxisMaxValue", new Double(yAxisMaxValue));
    stack.setAttributeValue("usingSVG", Boolean.valueOf(usingSVG));
    stack.setAttributeValue("fill", fillOption);
    RowLayoutBean row = null;
    for (int i = 0; i < items.size(); i++)
    {
      if (i % Math.max(chartsPerRow, 1) == 0)
      {
        row = new RowLayoutBean();
        stack.addIndexedChild(row);
      }
      row.addIndexedChild((UINode)items.elementAt(i));
    }
    return stack;
  }
}
