package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads the current value of a target's metric column (for a key, if given).
 */
public class GetTargetMetricValue extends DataAccessObject
{
  public String getTargetMetricValue(Connection conn, String targetGuid, String metricName, String metricColumn,
                                     String keyValue) throws SQLException
  {
    return queryString(conn, "SELECT value FROM mgmt$metric_current WHERE target_guid = ? AND metric_name = ? " +
                       "AND metric_column = ? AND NVL(key_value, ' ') = NVL(?, NVL(key_value, ' '))",
                       new Object[] {targetGuid, metricName, metricColumn, keyValue});
  }
}
