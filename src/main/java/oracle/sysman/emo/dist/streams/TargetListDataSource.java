package oracle.sysman.emo.dist.streams;

import java.util.Vector;

import oracle.sysman.emo.util.UIXDataSource;

/** A list of database targets: rows of name, version, host and target type. */
public class TargetListDataSource extends UIXDataSource
{
  /** Replaces the rows by the targets, each a String[4]; the selection is cleared. */
  public void populate(Vector targets)
  {
    m_rows.clear();
    resetSelectedIndexes();
    for (int i = 0; targets != null && i < targets.size(); i++)
      m_rows.add(((Object[]) targets.elementAt(i)).clone());
  }

  /** Whether the row is selected. */
  public Boolean getSelected(int row)
  {
    int[] selected = getSelected();
    for (int i = 0; i < selected.length; i++)
      if (selected[i] == row)
        return Boolean.TRUE;
    return Boolean.FALSE;
  }

  public void removeRow(int row)
  {
    if (row >= 0 && row < m_rows.size())
      m_rows.remove(row);
  }

  public void resetSelectedIndexes()
  {
    setSelected(new int[0]);
  }
}
