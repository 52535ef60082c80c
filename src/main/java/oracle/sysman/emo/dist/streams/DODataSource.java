package oracle.sysman.emo.dist.streams;

import java.util.Vector;

import oracle.sysman.emo.util.UIXDataSource;

/** The directory objects: rows of name and path. */
public class DODataSource extends UIXDataSource
{
  /** Replaces the rows; each is a String[]. */
  public void populateData(Vector rows)
  {
    m_rows.clear();
    for (int i = 0; rows != null && i < rows.size(); i++)
      m_rows.add(rows.elementAt(i));
  }
}
