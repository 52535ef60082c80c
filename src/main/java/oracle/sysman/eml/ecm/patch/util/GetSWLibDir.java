package oracle.sysman.eml.ecm.patch.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The software library's directories, as the repository lists them.
 */
public class GetSWLibDir
{
  private static final String DIRECTORIES = "SELECT directory FROM mgmt_swlib_directories";

  /** The directories; empty when no software library is set up. */
  public static String[] getSoftwareLibraryDirectories(Connection conn) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(DIRECTORIES);
      rs = stmt.executeQuery();
      ArrayList dirs = new ArrayList();
      while (rs.next())
        dirs.add(rs.getString(1));
      return (String[])dirs.toArray(new String[dirs.size()]);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
