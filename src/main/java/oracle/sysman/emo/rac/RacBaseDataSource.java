package oracle.sysman.emo.rac;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emo.util.UIXDataSource;

/**
 * A table of the cluster pages: rows (Object[]) whose first column names the row's
 * target, the names of the selected rows, and the request it is shown for.
 */
public class RacBaseDataSource extends UIXDataSource
{
  private Vector m_selectedNames = new Vector();
  private transient ServletContext m_context;
  private transient HttpServletRequest m_request;

  public RacBaseDataSource(List rows)
  {
    super(rows);
  }

  public void setServletContext(ServletContext context)
  {
    m_context = context;
  }

  public void setServletRequest(HttpServletRequest request)
  {
    m_request = request;
  }

  /** How many rows have this severity in the first column (alert rows). */
  public int getSeverityCount(int severity)
  {
    int count = 0;
    for (int i = 0; i < getRowCount(); i++)
    {
      Object sev = getDataAt(i, 0);
      if (sev instanceof Integer && ((Integer)sev).intValue() == severity)
        count++;
    }
    return count;
  }

  public Vector getSelectedNames()
  {
    return m_selectedNames;
  }

  public void setSelectedNames(Vector names)
  {
    m_selectedNames = (names == null) ? new Vector() : new Vector(names);
  }

  /** The rows, copied, for another data source of the same table. */
  public List copyRows()
  {
    return new ArrayList(getRows());
  }
}
