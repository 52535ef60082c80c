/*
 * Reads one property's value for one target, matched on both the property name and the target
 * GUID.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads a property of a target.
 */
public class GetTargetPropertyValue extends DataAccessObject
{
  public String getTargetPropertyValue(Connection conn, String propertyName, String targetGUID) throws SQLException
  {
    return queryString(conn, "SELECT property_value FROM mgmt_target_properties " +
                       "WHERE property_name = ? AND target_guid = ?", new Object[] {propertyName, targetGUID});
  }
}
