package oracle.sysman.emo.dist.streams;

import java.util.List;

import oracle.sysman.emo.util.UIXDataSource;

/** The list of values table over the PropagateDataSource of the wizard; a row is picked from it. */
public class PropagateUIDataSource extends UIXDataSource
{
  private final PropagateDataSource m_data;

  public PropagateUIDataSource(PropagateDataSource data)
  {
    m_data = data;
  }

  public PropagateDataSource getTwoDDataSource()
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
