package oracle.sysman.emo.dist.streams;

import java.util.List;

import oracle.sysman.emo.util.UIXDataSource;

/** The list of values table over the DODataSource of the wizard; a row is picked from it. */
public class DOUIDataSource extends UIXDataSource
{
  private final DODataSource m_data;

  public DOUIDataSource(DODataSource data)
  {
    m_data = data;
  }

  public DODataSource getTwoDDataSource()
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
