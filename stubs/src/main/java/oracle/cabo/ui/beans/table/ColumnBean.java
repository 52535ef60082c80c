/*
 * Stand-in for the UI framework's (oracle.cabo) table column: a header, a format and the
 * children that show each row's cell.
 */
package oracle.cabo.ui.beans.table;

import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.cabo.ui.data.DataObject;

public class ColumnBean extends BaseWebBean
{
  public void setColumnHeader(UINode header)
  {
    setAttributeValue("columnHeader", header);
  }

  public void setColumnFormat(DataObject format)
  {
    setAttributeValue("columnFormat", format);
  }
}
