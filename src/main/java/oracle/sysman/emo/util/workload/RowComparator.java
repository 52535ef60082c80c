package oracle.sysman.emo.util.workload;

import java.util.Comparator;

/**
 * Orders table rows (Object[]) by the values of one column, ascending or descending; empty
 * (null) values come first in ascending order.
 */
public class RowComparator implements Comparator
{
  private final int m_column;
  private final boolean m_ascending;

  public RowComparator(int column, boolean ascending)
  {
    m_column = column;
    m_ascending = ascending;
  }

  public int compare(Object row1, Object row2)
  {
    Comparable a = (Comparable)((Object[])row1)[m_column];
    Comparable b = (Comparable)((Object[])row2)[m_column];
    int c = (a == null || b == null) ? (a == null ? 0 : 1) - (b == null ? 0 : 1) : a.compareTo(b);
    return m_ascending ? c : -c;
  }
}
