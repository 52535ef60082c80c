/*
 * Lists each distinct procedure creator in sorted order, optionally leaving out procedures created
 * by ORACLE.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Lists the users who created procedures.
 */
public class GetCreatedByList extends DataAccessObject
{
  public Vector getCreatedByList(Connection conn) throws SQLException
  {
    // The one-argument form includes ORACLE.
    return getCreatedByList(conn, true);
  }

  public Vector getCreatedByList(Connection conn, boolean includeOracleProcs) throws SQLException
  {
    // With 'Y' bound first every row passes; with 'N' only creators other than ORACLE remain, and
    // rows with a null creator also drop out, since NULL <> 'ORACLE' is not true.
    return new Vector(queryColumn(conn,
      "SELECT DISTINCT created_by FROM mgmt_paf_procedures WHERE ? = 'Y' OR created_by <> ? ORDER BY created_by",
      new Object[] {includeOracleProcs ? "Y" : "N", "ORACLE"}));
  }
}
