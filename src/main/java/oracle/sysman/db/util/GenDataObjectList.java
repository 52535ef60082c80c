package oracle.sysman.db.util;

import java.util.ArrayList;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;

/**
 * A growable list of data objects (table rows, tree nodes).
 */
public class GenDataObjectList extends ArrayList implements DataObjectList
{
  /** @param readOnly kept for the callers; the list always grows by addItem */
  public GenDataObjectList(boolean readOnly)
  {
  }

  public void addItem(DataObject item)
  {
    add(item);
  }

  public int getLength()
  {
    return size();
  }

  public DataObject getItem(int index)
  {
    return (DataObject)get(index);
  }
}
