/*
 * Stand-in for the UI framework's (oracle.cabo) dictionary data: a data object whose
 * values are kept in a map by key (it is the map, so the plain view shows it as a table).
 */
package oracle.cabo.ui.data;

import java.util.LinkedHashMap;

import oracle.cabo.ui.RenderingContext;

public class DictionaryData extends LinkedHashMap implements DataObject
{
  public DictionaryData()
  {
  }

  public DictionaryData(Object key, Object value)
  {
    put(key, value);
  }

  /** Sets the value under the key, as a mutable data object does. */
  public void updateValue(RenderingContext context, Object select, Object value)
  {
    put(select, value);
  }

  public Object selectValue(RenderingContext context, Object select)
  {
    return get(select);
  }
}
