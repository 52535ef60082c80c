package oracle.sysman.emSDK.topo;

import javax.servlet.http.HttpServletRequest;

/**
 * A topology graph a user looks at. init builds it anew (the nodes are read again when it
 * is next drawn); destroy drops what it held.
 */
public class Graph
{
  private final String m_id;
  private long m_builtAt;

  Graph(String id)
  {
    m_id = id;
  }

  public String getID()
  {
    return m_id;
  }

  /** When the graph was last built, 0 when it holds nothing. */
  public long getBuiltAt()
  {
    return m_builtAt;
  }

  public void init(HttpServletRequest request)
  {
    m_builtAt = System.currentTimeMillis();
  }

  public void destroy(HttpServletRequest request)
  {
    m_builtAt = 0;
  }
}
