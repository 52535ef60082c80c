package oracle.sysman.emdrep.user_model.emcli;

import java.io.PrintStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.emCLI.verb.CLIErrorException;
import oracle.sysman.emCLI.verb.SQLError;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The console users for command-line verbs, read from the repository: the current user, whether
 * a user exists and whether a user holds a privilege. A database error is printed to the error
 * stream and ends the verb as a CLIErrorException.
 */
public class UserUtils
{
  private PrintStream m_err;
  private ResourceBundle m_clirb;
  private Connection m_conn;

  public UserUtils(PrintStream err, ResourceBundle clirb, Connection conn)
  {
    m_err = err;
    m_clirb = clirb;
    m_conn = conn;
  }

  /** The console user the repository session acts for. */
  public String getCurrentEmUser(Locale locale)
    throws CLIErrorException
  {
    CallableStatement stmt = null;
    try
    {
      stmt = m_conn.prepareCall("begin ? := mgmt_user.get_current_em_user(); end;");
      stmt.registerOutParameter(1, Types.VARCHAR);
      stmt.execute();
      return stmt.getString(1);
    }
    catch (SQLException e)
    {
      throw failure(e, locale);
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  public boolean doesUserExist(String userName, Locale locale)
    throws CLIErrorException
  {
    return count("SELECT COUNT(*) FROM mgmt_created_users WHERE user_name = ?",
                 new String[]{ userName }, locale) > 0;
  }

  /** Whether the user holds the privilege (e.g. SUPER_USER). */
  public boolean hasPriv(String userName, String privName, Locale locale)
    throws CLIErrorException
  {
    return count("SELECT COUNT(*) FROM mgmt_priv_grants WHERE grantee = ? AND priv_name = ?",
                 new String[]{ userName, privName }, locale) > 0;
  }

  private int count(String query, String[] binds, Locale locale)
    throws CLIErrorException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_conn.prepareStatement(query);
      for (int i = 0; i < binds.length; i++)
        stmt.setString(i + 1, binds[i]);
      rs = stmt.executeQuery();
      return rs.next() ? rs.getInt(1) : 0;
    }
    catch (SQLException e)
    {
      throw failure(e, locale);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  private CLIErrorException failure(SQLException e, Locale locale)
  {
    SQLError sqlError = new SQLError();
    sqlError.handleDBFailure(m_err);
    return new CLIErrorException(sqlError.dispatchException(e, locale));
  }
}
