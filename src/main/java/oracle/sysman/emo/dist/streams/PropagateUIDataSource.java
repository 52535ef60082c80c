package oracle.sysman.emo.dist.streams;

import oracle.sysman.emo.util.UIXDataSource;

/** The list of values table over the PropagateDataSource of the wizard; a row is picked from it. */
public class PropagateUIDataSource extends UIXDataSource
{
  private final PropagateDataSource m_data;

  /** A table over the rows of the data source. */
  public PropagateUIDataSource(PropagateDataSource data)
  {
    super(data.getRows());
    m_data = data;
  }

  public PropagateDataSource getTwoDDataSource()
  {
    return m_data;
  }
}
