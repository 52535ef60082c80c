package oracle.sysman.emo.dist.streams;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import oracle.sysman.emo.util.UIXDataSource;

/**
 * A list of tables of the wizard: rows of owner, table name and subset condition (the rows to
 * replicate, null for all rows).
 */
public class TableList extends UIXDataSource
{
  /**
   * Replaces the rows by the tables, each a String[] {owner, table}; a table already listed
   * keeps its subset condition.
   */
  public void populate(Vector tables) throws SQLException
  {
    HashMap conditions = getTablesWithSubsets();
    m_rows.clear();
    setSelected(new int[0]);
    for (int i = 0; tables != null && i < tables.size(); i++)
    {
      String[] table = (String[]) tables.elementAt(i);
      m_rows.add(new Object[] {table[0], table[1], conditions.get(table[0] + "." + table[1])});
    }
  }

  /** Removes the rows at the indices (as shown before the removal). */
  public void removeSelectedTables(int[] indices)
  {
    int[] sorted = (int[]) indices.clone();
    java.util.Arrays.sort(sorted);
    for (int i = sorted.length - 1; i >= 0; i--)
      if (sorted[i] >= 0 && sorted[i] < m_rows.size())
        m_rows.remove(sorted[i]);
    setSelected(new int[0]);
  }

  /** The selected tables, as owner.table. */
  public Vector getSelectedTables()
  {
    Vector tables = new Vector();
    int[] selected = getSelected();
    for (int i = 0; i < selected.length; i++)
      if (selected[i] >= 0 && selected[i] < m_rows.size())
        tables.add(getName(selected[i]));
    return tables;
  }

  /** The tables replicated whole (no subset condition), as owner.table. */
  public Vector getTables()
  {
    Vector tables = new Vector();
    for (int i = 0; i < m_rows.size(); i++)
      if (getDataAt(i, 2) == null)
        tables.add(getName(i));
    return tables;
  }

  /** The tables with a subset condition: owner.table to condition. */
  public HashMap getTablesWithSubsets()
  {
    HashMap subsets = new HashMap();
    for (int i = 0; i < m_rows.size(); i++)
      if (getDataAt(i, 2) != null)
        subsets.put(getName(i), getDataAt(i, 2));
    return subsets;
  }

  /** Replicates only the rows of the table at the index that meet the condition. */
  public void addSubsetRule(int index, String condition)
  {
    ((Object[]) m_rows.get(index))[2] = condition;
  }

  private String getName(int row)
  {
    return getDataAt(row, 0) + "." + getDataAt(row, 1);
  }
}
