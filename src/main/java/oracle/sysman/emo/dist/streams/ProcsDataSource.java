package oracle.sysman.emo.dist.streams;

import java.util.Vector;

import oracle.sysman.emo.util.UIXDataSource;

/** The capture or apply processes: rows of name, queue owner, queue name and status. */
public class ProcsDataSource extends UIXDataSource
{
  /** Replaces the rows; each is a String[]. */
  public void populateData(Vector rows)
  {
    m_rows.clear();
    for (int i = 0; rows != null && i < rows.size(); i++)
      m_rows.add(rows.elementAt(i));
  }
}
