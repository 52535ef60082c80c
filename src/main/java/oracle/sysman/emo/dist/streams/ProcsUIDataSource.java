package oracle.sysman.emo.dist.streams;

import java.util.List;

import oracle.sysman.emo.util.UIXDataSource;

/** The list of values table over the ProcsDataSource of the wizard; a row is picked from it. */
public class ProcsUIDataSource extends UIXDataSource
{
  private final ProcsDataSource m_data;

  public ProcsUIDataSource(ProcsDataSource data)
  {
    m_data = data;
  }

  public ProcsDataSource getTwoDDataSource()
  {
    return m_data;
  }

  public List getRows()
  {
    return m_data.getRows();
  }

  public int getRowCount()
  {
    return m_data.getRowCount();
  }

  public Object getDataAt(int row, int column)
  {
    return m_data.getDataAt(row, column);
  }
}
