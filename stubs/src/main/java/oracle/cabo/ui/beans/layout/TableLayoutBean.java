/*
 * Stand-in for the UI framework's (oracle.cabo) table layout: rows of cells, in order.
 */
package oracle.cabo.ui.beans.layout;

import oracle.cabo.ui.beans.BaseWebBean;

public class TableLayoutBean extends BaseWebBean
{
  public void addRowLayout(RowLayoutBean row)
  {
    addIndexedChild(row);
  }
}
