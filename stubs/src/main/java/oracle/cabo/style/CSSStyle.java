/*
 * Stand-in for the UI framework's (oracle.cabo) inline style: CSS properties by name.
 */
package oracle.cabo.style;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CSSStyle
{
  private final Map m_properties = new LinkedHashMap();

  public void setProperty(String name, String value)
  {
    m_properties.put(name, value);
  }

  /** The style as CSS text, for the plain view. */
  public String getText()
  {
    return toString();
  }

  /** The style as CSS text, e.g. color:#ff0000. */
  public String toString()
  {
    StringBuffer b = new StringBuffer();
    for (Iterator it = m_properties.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry e = (Map.Entry)it.next();
      b.append(e.getKey()).append(':').append(e.getValue()).append(it.hasNext() ? ";" : "");
    }
    return b.toString();
  }
}
