/*
 * Both methods join mgmt_targets to mgmt_paf_pdp_types on target GUID to find a target by name and
 * type. One returns the pdp_type column and the other the setting_value column.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads a target's directive (PDP) type and that type's setting value.
 */
public class GetPDPType extends DataAccessObject
{
  public String getPDPType(Connection conn, String targetName, String targetType) throws SQLException
  {
    // A target is named by both name and type; a target with no PDP row matches nothing.
    return queryString(conn, "SELECT p.pdp_type FROM mgmt_paf_pdp_types p, mgmt_targets t " +
                       "WHERE t.target_name = ? AND t.target_type = ? AND p.target_guid = t.target_guid",
                       new Object[] {targetName, targetType});
  }

  public String getPDPSettingValue(Connection conn, String targetName, String targetType) throws SQLException
  {
    // Runs the same join as getPDPType and reads a different column.
    return queryString(conn, "SELECT p.setting_value FROM mgmt_paf_pdp_types p, mgmt_targets t " +
                       "WHERE t.target_name = ? AND t.target_type = ? AND p.target_guid = t.target_guid",
                       new Object[] {targetName, targetType});
  }
}
