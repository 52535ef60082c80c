/*
 * Stand-in for the UI framework's page (oracle.cabo): the name of the page an event
 * was raised on, or of the page an event result shows.
 */
package oracle.cabo.servlet;

public class Page
{
  private final String m_name;

  public Page(String name)
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }
}
