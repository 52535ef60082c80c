/*
 * Finds the target whose current value for a metric column equals a given value. The join to the
 * targets table limits the match to one target type.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Finds the target of a type whose metric column currently holds a value.
 */
public class GetTargetGUIDFromMetricValue extends DataAccessObject
{
  public String getTargetGUIDFromMetricValue(Connection conn, String targetType, String metricName,
                                             String metricColumn, String value) throws SQLException
  {
    // The query has no ORDER BY, so when several targets of the type share the value, it does not
    // fix which GUID comes back.
    return queryString(conn, "SELECT m.target_guid FROM mgmt$metric_current m, mgmt_targets t " +
                       "WHERE t.target_type = ? AND m.target_guid = t.target_guid AND m.metric_name = ? " +
                       "AND m.metric_column = ? AND m.value = ?",
                       new Object[] {targetType, metricName, metricColumn, value});
  }
}
