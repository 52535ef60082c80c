/*
 * Tells whether mgmt_targets holds a row with the given target name and type, by counting matching
 * rows through the base class's query helper.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Tells whether a target is known to EM.
 */
public class CheckEMTarget extends DataAccessObject
{
  public boolean checkTargetExists(Connection conn, String targetName, String targetType) throws SQLException
  {
    // The alias cnt is needed because query reads each column by the name after its last space;
    // any count other than "0" means the target exists.
    return !"0".equals(queryString(conn, "SELECT COUNT(*) cnt FROM mgmt_targets WHERE target_name = ? AND target_type = ?",
                                   new Object[] {targetName, targetType}));
  }
}
