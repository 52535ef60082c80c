/*
 * Stand-in for the UI framework's (oracle.cabo) base of web beans: a bean holds its
 * attributes and its indexed children, which the plain view shows.
 */
package oracle.cabo.ui.beans;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.cabo.ui.UINode;

public class BaseWebBean implements UINode
{
  private final Map m_attributes = new LinkedHashMap();
  private final List m_children = new ArrayList();

  public void setAttributeValue(String name, Object value)
  {
    m_attributes.put(name, value);
  }

  public Map getAttributes()
  {
    return m_attributes;
  }

  public void addIndexedChild(UINode child)
  {
    m_children.add(child);
  }

  public List getIndexedChildren()
  {
    return m_children;
  }
}
