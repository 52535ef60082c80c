/*
 * Stand-in for the UI framework's (oracle.cabo) event result of a UI page: the page to show
 * and the data object (e.g. messages) handed to it.
 */
package oracle.cabo.servlet.ui;

import oracle.cabo.servlet.Page;
import oracle.cabo.servlet.event.EventResult;
import oracle.cabo.ui.data.DataObject;

public class UIEventResult extends EventResult
{
  private DataObject m_dataProvider;

  public UIEventResult(Page page)
  {
    super(page);
  }

  public void setDataProvider(DataObject dataProvider)
  {
    m_dataProvider = dataProvider;
  }

  public DataObject getDataProvider()
  {
    return m_dataProvider;
  }
}
