/*
 * Stand-in for the UI framework's (oracle.cabo) bound value: an attribute whose value is
 * read, per row, from the current data object under a key.
 */
package oracle.cabo.ui.data;

public class DataBoundValue
{
  private final Object m_key;

  public DataBoundValue(Object key)
  {
    m_key = key;
  }

  public Object getKey()
  {
    return m_key;
  }

  /** The value the row holds under the key. */
  public Object getValue(DataObject row)
  {
    return (row == null) ? null : row.selectValue(null, m_key);
  }

  public String toString()
  {
    return "{" + m_key + "}";
  }
}
