package oracle.sysman.emo.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import oracle.sysman.emo.util.workload.RowComparator;

/**
 * A table's data: rows of column values, with the table's paging (the first row shown,
 * counted from 1, or all rows), its sort column and its selected rows.
 */
public class UIXDataSource
{
  protected List m_rows = new ArrayList();
  private int m_startIndex = 1;
  private boolean m_showAll;
  private int m_sortColumn = -1;
  private boolean m_ascending;
  private int[] m_selected = new int[0];

  public UIXDataSource()
  {
  }

  /** @param rows the rows, each an Object[] */
  public UIXDataSource(List rows)
  {
    m_rows = (rows == null) ? new ArrayList() : rows;
  }

  public List getRows()
  {
    return m_rows;
  }

  /** Replaces the rows; each is an Object[]. */
  public void populateData(Vector rows)
  {
    m_rows.clear();
    for (int i = 0; rows != null && i < rows.size(); i++)
      m_rows.add(rows.elementAt(i));
  }

  public int getRowCount()
  {
    return m_rows.size();
  }

  public Object getDataAt(int row, int column)
  {
    return ((Object[])m_rows.get(row))[column];
  }

  /** Sorts the rows by the column's values (nulls first), keeping the order of equal ones. */
  public void sort(int column, boolean ascending)
  {
    Collections.sort(m_rows, new RowComparator(column, ascending));
    m_sortColumn = column;
    m_ascending = ascending;
  }

  /** "ascending" or "descending" for the sort column, else null. */
  public String getColumnSortingStatusString(int column)
  {
    if (column != m_sortColumn)
      return null;
    return m_ascending ? "ascending" : "descending";
  }

  public int getStartIndex()
  {
    return m_startIndex;
  }

  public void setStartIndex(int startIndex)
  {
    m_startIndex = startIndex;
  }

  /** Shows the rows from the given one on, counted from 0. */
  public void setIndexOfFirstVisibleRow(int row)
  {
    setStartIndex(row + 1);
  }

  public boolean isShowAll()
  {
    return m_showAll;
  }

  public void setShowAll(boolean showAll)
  {
    m_showAll = showAll;
  }

  public int[] getSelected()
  {
    return m_selected;
  }

  public void setSelected(int[] selected)
  {
    m_selected = selected;
  }
}
