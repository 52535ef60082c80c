/*
 * Stand-in for the UI framework's (oracle.cabo) column header: a text, fixed or bound to
 * a key of the current data, and whether the column sorts.
 */
package oracle.cabo.ui.beans.table;

import oracle.cabo.ui.beans.BaseWebBean;
import oracle.cabo.ui.data.DataBoundValue;

public class SortableHeaderBean extends BaseWebBean
{
  public void setText(String text)
  {
    setAttributeValue("text", text);
  }

  public void setTextBinding(String key)
  {
    setAttributeValue("text", new DataBoundValue(key));
  }

  public void setSortableBinding(String key)
  {
    setAttributeValue("sortable", new DataBoundValue(key));
  }
}
