/*
 * Stand-in for the UI framework's request context (oracle.cabo): it carries the
 * servlet objects of the request to a page's static event methods.
 */
package oracle.cabo.servlet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BajaContext
{
  private final HttpServletRequest m_request;
  private final HttpServletResponse m_response;
  private final ServletContext m_context;

  public BajaContext(HttpServletRequest request, HttpServletResponse response, ServletContext context)
  {
    m_request = request;
    m_response = response;
    m_context = context;
  }

  public HttpServletRequest getServletRequest()
  {
    return m_request;
  }

  public HttpServletResponse getServletResponse()
  {
    return m_response;
  }

  public ServletContext getServletContext()
  {
    return m_context;
  }
}
