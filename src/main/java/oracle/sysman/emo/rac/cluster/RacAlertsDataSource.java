package oracle.sysman.emo.rac.cluster;

import java.util.ArrayList;
import java.util.List;

import oracle.sysman.emo.rac.RacBaseDataSource;

/**
 * The cluster's alerts (rows of 14 with the severity first). The table shows the alerts of
 * the filter's severity (critical, warning; anything else shows all); the severity counts
 * are over all alerts.
 */
public class RacAlertsDataSource extends RacBaseDataSource
{
  private final List m_all;

  public RacAlertsDataSource(List alerts, String filter)
  {
    super(filter(alerts, filter));
    m_all = alerts;
  }

  private static List filter(List alerts, String filter)
  {
    int sev = "critical".equals(filter) ? 25 : "warning".equals(filter) ? 20 : -1;
    List rows = new ArrayList();
    for (int i = 0; alerts != null && i < alerts.size(); i++)
    {
      Object[] row = (Object[])alerts.get(i);
      if (sev < 0 || row[0].equals(new Integer(sev)))
        rows.add(row);
    }
    return rows;
  }

  public int getSeverityCount(int severity)
  {
    return new RacBaseDataSource(m_all == null ? new ArrayList() : m_all).getSeverityCount(severity);
  }
}
