/*
 * Stand-in for the UI framework's page event (oracle.cabo): the event's name and the
 * request parameters that came with it.
 */
package oracle.cabo.servlet.event;

import java.util.Map;

public class PageEvent
{
  private final String m_name;
  private final Map m_parameters;

  /** parameters: name to String[] values, as a servlet request gives them. */
  public PageEvent(String name, Map parameters)
  {
    m_name = name;
    m_parameters = parameters;
  }

  public String getName()
  {
    return m_name;
  }

  public String getParameter(String name)
  {
    String[] values = (String[]) m_parameters.get(name);
    return (values == null || values.length == 0) ? null : values[0];
  }
}
