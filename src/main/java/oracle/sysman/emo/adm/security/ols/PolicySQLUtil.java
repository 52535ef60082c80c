package oracle.sysman.emo.adm.security.ols;

import java.sql.SQLException;
import java.util.List;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * Queries about the database's row label security policies.
 */
public class PolicySQLUtil
{
  private static final PolicySQLUtil s_instance = new PolicySQLUtil();

  public static PolicySQLUtil getInstance()
  {
    return s_instance;
  }

  /** Whether the row label security option is installed and valid in the connection's database. */
  public boolean isOLSEnabled(EMConnection conn) throws SQLException
  {
    List rows = conn.executeQuery("select count(*) from dba_registry where comp_id = ? and status = ?",
                                  new String[] {"OLS", "VALID"}, 1);
    return !rows.isEmpty() && Integer.parseInt(((String[])rows.get(0))[0].trim()) > 0;
  }
}
