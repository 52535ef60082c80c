/*
 * Stand-in for the UI framework's (oracle.cabo) column group: a header over the columns
 * (or groups) it holds as children.
 */
package oracle.cabo.ui.beans.table;

import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;

public class ColumnGroupBean extends BaseWebBean
{
  public void setID(String id)
  {
    setAttributeValue("id", id);
  }

  public void setColumnHeader(UINode header)
  {
    setAttributeValue("columnHeader", header);
  }
}
