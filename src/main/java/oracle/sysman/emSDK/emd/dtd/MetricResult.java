package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

/**
 * The values of one metric of one target: the column names and one ValueRow per key.
 */
public class MetricResult
{
  private final String[] m_columns;
  private final Vector m_rows = new Vector();

  public MetricResult(String[] columns)
  {
    m_columns = columns;
  }

  public void addRow(String[] values)
  {
    m_rows.add(new ValueRow(this, values));
  }

  /** The position of the column, or -1 if the metric has no such column. */
  public int findColPos(String column)
  {
    for (int i = 0; i < m_columns.length; i++)
    {
      if (m_columns[i].equals(column))
        return i;
    }
    return -1;
  }

  /** The rows, each a ValueRow. */
  public Vector getValueRows()
  {
    return m_rows;
  }
}
