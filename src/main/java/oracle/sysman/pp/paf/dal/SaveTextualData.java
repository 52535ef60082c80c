package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Stores a blob of text (a procedure's or a step's document); returns its GUID.
 */
public class SaveTextualData extends DataAccessObject
{
  public String insertTextualData(Connection conn, byte[] data, boolean commit) throws SQLException
  {
    String guid = new GetGUID().getGUID(conn);
    execute(conn, "INSERT INTO mgmt_paf_textual_data (textual_data_guid, data) VALUES (?, ?)",
            new Object[] {guid, data});
    if (commit)
      conn.commit();
    return guid;
  }
}
