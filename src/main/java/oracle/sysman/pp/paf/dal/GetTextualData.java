/*
 * Reads the stored byte content of a textual data row by its GUID, using a prepared statement
 * directly instead of the shared query helpers.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a blob of text stored by SaveTextualData.
 */
public class GetTextualData extends DataAccessObject
{
  public byte[] getTextualData(Connection conn, String guid) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("SELECT data FROM mgmt_paf_textual_data WHERE textual_data_guid = ?");
      stmt.setString(1, guid);
      rs = stmt.executeQuery();
      // Only the first row is read; when no row matches, the method returns null.
      return rs.next() ? rs.getBytes(1) : null;
    }
    finally
    {
      // The result set is closed before its statement, on success and on exception alike.
      closeResultSet(rs);
      closeStatement(stmt);
    }
  }
}
