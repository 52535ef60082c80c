package oracle.sysman.emo.dist.streams;

import oracle.sysman.emo.util.UIXDataSource;

/** The list of values table over the ProcsDataSource of the wizard; a row is picked from it. */
public class ProcsUIDataSource extends UIXDataSource
{
  private final ProcsDataSource m_data;

  /** A table over the rows of the data source. */
  public ProcsUIDataSource(ProcsDataSource data)
  {
    super(data.getRows());
    m_data = data;
  }

  public ProcsDataSource getTwoDDataSource()
  {
    return m_data;
  }
}
