package oracle.sysman.emo.dist.streams;

import java.util.Vector;

import oracle.sysman.emo.util.UIXDataSource;

/** A list of schemas of the source database to choose from; rows of one column, the name. */
public class SchemaList extends UIXDataSource
{
  /** Replaces the rows by the schema names; the selection is cleared. */
  public void populate(Vector schemas)
  {
    m_rows.clear();
    setSelected(new int[0]);
    for (int i = 0; schemas != null && i < schemas.size(); i++)
      m_rows.add(new Object[] {schemas.elementAt(i)});
  }

  /** The names of the selected rows. */
  public Vector getSelectedSchemas()
  {
    Vector schemas = new Vector();
    int[] selected = getSelected();
    for (int i = 0; i < selected.length; i++)
      if (selected[i] >= 0 && selected[i] < m_rows.size())
        schemas.add(getDataAt(selected[i], 0));
    return schemas;
  }
}
