/*
 * Stand-in for the UI framework's (oracle.cabo) multiple-selection column of a table: a row is
 * selected when its "selected" checkbox was posted.
 */
package oracle.cabo.ui.beans.table;

import java.util.ArrayList;
import java.util.List;

import oracle.cabo.ui.data.DataObjectList;

public class MultipleSelectionBean
{
  /** The indices, in ascending order, of the rows whose "selected" value is set. */
  public static int[] getSelectedIndices(DataObjectList rows)
  {
    List selected = new ArrayList();
    for (int i = 0; i < rows.getLength(); i++)
    {
      Object value = rows.getItem(i).selectValue(null, "selected");
      if (value != null && !"".equals(value) && !"false".equalsIgnoreCase(value.toString()))
        selected.add(Integer.valueOf(i));
    }
    int[] indices = new int[selected.size()];
    for (int i = 0; i < indices.length; i++)
      indices[i] = ((Integer)selected.get(i)).intValue();
    return indices;
  }
}
