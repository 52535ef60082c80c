package oracle.sysman.emSDK.topo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The graphs of one topology page type, kept in each user's session by graph id.
 */
public class TopoController
{
  private final String m_pageType;

  TopoController(String pageType)
  {
    m_pageType = pageType;
  }

  /** The user's graph of the id; a new one when create is true and there is none, else null. */
  public Graph getGraph(HttpServletRequest request, String graphID, boolean create)
  {
    HttpSession session = request.getSession(true);
    String key = "topo:" + m_pageType + ":" + graphID;
    Graph graph = (Graph)session.getAttribute(key);
    if (graph == null && create)
      session.setAttribute(key, graph = new Graph());
    return graph;
  }
}
