package oracle.sysman.emSDK.data;

import java.util.List;

import oracle.sysman.emo.util.UIXDataSource;

/** A read-only table shown a page at a time from its first visible row (counted from 0). */
public class SimpleTableUIDataSource extends UIXDataSource
{
  private int m_firstVisibleRow;

  public SimpleTableUIDataSource(List rows)
  {
    super(rows);
  }

  public int getIndexOfFirstVisibleRow()
  {
    return m_firstVisibleRow;
  }

  public void setIndexOfFirstVisibleRow(int row)
  {
    m_firstVisibleRow = Math.max(0, Math.min(row, getRowCount() - 1));
  }
}
