/*
 * Lists the software library directories as an array sorted by directory name.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads the software library's directories.
 */
public class GetSWLibDir extends DataAccessObject
{
  public String[] getSoftwareLibraryDirectories(Connection conn) throws SQLException
  {
    // toArray with a String[0] argument yields a typed String[]; an empty table gives a
    // zero-length array.
    return (String[]) queryColumn(conn, "SELECT directory FROM mgmt_swlib_directories ORDER BY directory", null)
      .toArray(new String[0]);
  }
}
