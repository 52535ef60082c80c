/*
 * Stand-in for the UI framework's event result (oracle.cabo): the page that an event
 * method sends the user to.
 */
package oracle.cabo.servlet.event;

import oracle.cabo.servlet.Page;

public class EventResult
{
  private final Page m_page;

  public EventResult(Page page)
  {
    m_page = page;
  }

  public Page getPage()
  {
    return m_page;
  }
}
