/*
 * Stand-in for the UI framework's (oracle.cabo) hierarchical grid state proxy: which
 * tree nodes a user expanded or focused, kept between requests. The state is the path
 * text the grid sent; root and node name the focused root and the node acted on.
 */
package oracle.cabo.ui.data.tree;

public class ClientStateHGridDataProxy
{
  private String m_state;
  private String m_root;
  private String m_node;
  /** null: no bulk action; TRUE: expand all; FALSE: collapse all. */
  private Boolean m_expandAll;
  private boolean m_breadCrumbsEnabled = true;

  public ClientStateHGridDataProxy()
  {
  }

  /** The grid after expanding or collapsing node. */
  public ClientStateHGridDataProxy(String state, String root, String node)
  {
    m_state = state;
    m_root = root;
    m_node = node;
  }

  /** The grid focused on root. */
  public ClientStateHGridDataProxy(String state, String root)
  {
    m_state = state;
    m_root = root;
  }

  /** The grid with every node below root expanded (true) or collapsed (false). */
  public ClientStateHGridDataProxy(String state, String root, boolean expandAll)
  {
    m_state = state;
    m_root = root;
    m_expandAll = Boolean.valueOf(expandAll);
  }

  public void setBreadCrumbsEnabled(boolean enabled)
  {
    m_breadCrumbsEnabled = enabled;
  }

  public boolean isBreadCrumbsEnabled()
  {
    return m_breadCrumbsEnabled;
  }

  public String getState()
  {
    return m_state;
  }

  public String getRoot()
  {
    return m_root;
  }

  public String getNode()
  {
    return m_node;
  }

  public Boolean getExpandAll()
  {
    return m_expandAll;
  }
}
