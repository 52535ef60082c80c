/*
 * Stand-in for the UI framework's (oracle.cabo) data set of a table posted with a request: the
 * table's rows as the request carries them, a value of row i under key k being the request
 * parameter "<table>:<k>:<i>" (for example excludeTableList:selected:2).
 */
package oracle.cabo.ui.data;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.RenderingContext;

public class ServletRequestDataSet implements DataObjectList
{
  private final TreeMap m_rows = new TreeMap();

  public ServletRequestDataSet(HttpServletRequest request, String name)
  {
    String prefix = name + ":";
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements();)
    {
      String param = (String)e.nextElement();
      int last = param.lastIndexOf(':');
      if (!param.startsWith(prefix) || last < prefix.length())
        continue;
      try
      {
        Integer row = Integer.valueOf(param.substring(last + 1));
        Map values = (Map)m_rows.get(row);
        if (values == null)
          m_rows.put(row, values = new HashMap());
        values.put(param.substring(prefix.length(), last), request.getParameter(param));
      }
      catch (NumberFormatException ex)
      {
      }
    }
  }

  /** One past the highest row index posted. */
  public int getLength()
  {
    return m_rows.isEmpty() ? 0 : ((Integer)m_rows.lastKey()).intValue() + 1;
  }

  public DataObject getItem(int index)
  {
    final Map values = (Map)m_rows.get(Integer.valueOf(index));
    return new DataObject()
    {
      public Object selectValue(RenderingContext context, Object select)
      {
        return (values == null) ? null : values.get(select);
      }
    };
  }
}
