package oracle.sysman.emSDK.topo;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The topology views of the console: a controller per topology page type, and the ids of
 * the graphs they show.
 */
public class TopoManager
{
  private static final TopoManager s_instance = new TopoManager();
  private final Map m_controllers = new HashMap();

  public static TopoManager getInstance(ServletContext context)
  {
    return s_instance;
  }

  /** The controller of the page type, made on first use. */
  public synchronized TopoController getTopoController(String pageType)
  {
    TopoController tc = (TopoController)m_controllers.get(pageType);
    if (tc == null)
      m_controllers.put(pageType, tc = new TopoController(pageType));
    return tc;
  }

  /** The id of the graph that the key parameters (target, type, topoPageType ...) name. */
  public String getGraphIDFromKeyParam(HttpServletRequest request, Map keyParams)
  {
    return new TreeMap(keyParams).toString();
  }
}
