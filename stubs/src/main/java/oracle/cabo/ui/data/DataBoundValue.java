/*
 * Stand-in for the UI framework's (oracle.cabo) bound value: an attribute whose value is
 * read, per row, from the current data object under a key. It holds the key, which the plain
 * view shows.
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
}
