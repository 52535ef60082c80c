package oracle.sysman.emSDK.topo;

import javax.servlet.http.HttpServletRequest;

/**
 * A topology graph a user looks at. init builds it anew and destroy drops what it held; the
 * console draws no graphs (the plain view stands for the pages), so a graph holds nothing.
 */
public class Graph
{
  Graph()
  {
  }

  public void init(HttpServletRequest request)
  {
  }

  public void destroy(HttpServletRequest request)
  {
  }
}
