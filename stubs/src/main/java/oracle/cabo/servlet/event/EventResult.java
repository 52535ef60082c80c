/*
 * Stand-in for the UI framework's event result (oracle.cabo): the page that an event
 * method sends the user to, and the properties it hands that page.
 */
package oracle.cabo.servlet.event;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.cabo.servlet.Page;

public class EventResult
{
  private final Page m_page;
  private final Map m_properties = new LinkedHashMap();

  public EventResult(Page page)
  {
    m_page = page;
  }

  public Page getPage()
  {
    return m_page;
  }

  public void setProperty(Object key, Object value)
  {
    m_properties.put(key, value);
  }

  public Map getProperties()
  {
    return m_properties;
  }
}
