package oracle.sysman.emo.dist.streams;

import oracle.sysman.emo.util.UIXDataSource;

/** The list of values table over the DODataSource of the wizard; a row is picked from it. */
public class DOUIDataSource extends UIXDataSource
{
  private final DODataSource m_data;

  /** A table over the rows of the data source. */
  public DOUIDataSource(DODataSource data)
  {
    super(data.getRows());
    m_data = data;
  }

  public DODataSource getTwoDDataSource()
  {
    return m_data;
  }
}
