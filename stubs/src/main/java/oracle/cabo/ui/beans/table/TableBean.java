/*
 * Stand-in for the UI framework's (oracle.cabo) table: a name, its rows (a data object
 * list), its settings, and its columns and column groups as children.
 */
package oracle.cabo.ui.beans.table;

import oracle.cabo.ui.UINode;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;

public class TableBean extends BaseWebBean
{
  private final String m_name;
  private final DataObjectList m_tableData;

  public TableBean(String name, DataObjectList tableData)
  {
    m_name = name;
    m_tableData = tableData;
  }

  public String getName()
  {
    return m_name;
  }

  public DataObjectList getTableData()
  {
    return m_tableData;
  }

  public void setID(String id)
  {
    setAttributeValue("id", id);
  }

  public void setSummary(String summary)
  {
    setAttributeValue("summary", summary);
  }

  public void setAlternateText(String text)
  {
    setAttributeValue("alternateText", text);
  }

  public void setFormSubmitted(boolean submitted)
  {
    setAttributeValue("formSubmitted", Boolean.valueOf(submitted));
  }

  public void setTableFormat(DataObject format)
  {
    setAttributeValue("tableFormat", format);
  }

  public void setPartialRenderMode(String mode)
  {
    setAttributeValue("partialRenderMode", mode);
  }

  public void setColumnHeaderStamp(UINode stamp)
  {
    setAttributeValue("columnHeaderStamp", stamp);
  }

  public void setWidth(String width)
  {
    setAttributeValue("width", width);
  }
}
