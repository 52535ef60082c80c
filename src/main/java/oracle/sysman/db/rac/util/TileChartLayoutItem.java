package oracle.sysman.db.rac.util;

import oracle.cabo.ui.beans.BaseWebBean;

/**
 * One tile of a tile chart page: a host's chart with the host's name and link.
 */
public class TileChartLayoutItem extends BaseWebBean
{
  public TileChartLayoutItem(String name, String destination, Object chart)
  {
    setAttributeValue("name", name);
    setAttributeValue("destination", destination);
    setAttributeValue("chart", chart);
  }
}
