/*
 * Returns the column names of one credential type in column_order as a single-column list.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Lists the columns (fields) of a credential type.
 */
public class GetCredentialColumns extends DataAccessObject
{
  public List getCredentialColumns(Connection conn, String credentialType) throws SQLException
  {
    // A credential type that is not in the table matches no rows.
    return queryColumn(conn, "SELECT column_name FROM mgmt_credential_type_columns WHERE credential_type_name = ? " +
                       "ORDER BY column_order", new Object[] {credentialType});
  }
}
