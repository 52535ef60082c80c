package oracle.sysman.emo.util;

import java.io.File;
import java.io.IOException;

/**
 * Writes the Perl scripts that change the state of a database instance on its host (run by
 * the host's agent with its Perl): the OMS's database state library, then the script's
 * settings and the call of its restart routine.
 */
public class DBStateUtil
{
  /** The database state library below the OMS's Perl scripts directory. */
  public static String getOMSDBStatePerlPath(String omsPerlPath)
  {
    return omsPerlPath + File.separator + "db" + File.separator + "dbstate.pl";
  }

  /**
   * A script that connects to the instance (through connectString, else on the host), runs
   * preShutdownSQL, then, when restart is set, shuts the instance down (shutdownMode) and
   * starts it in startupState, runs postRestartSQL in postRestartState and, when verifyState is
   * set, checks the state it ends in. The SQL texts go into Perl "..." strings as given.
   * Null when the state library cannot be read.
   */
  public static String generateRestartScripts(String omsPerlPath, String targetType, String oracleHome,
                                              String sid, String connectString, String dbUser,
                                              String dbPassword, String dbRole, String hostUser,
                                              String hostPassword, boolean restart, String shutdownMode,
                                              String[] preShutdownSQL, String startupState,
                                              String[] postRestartSQL, String postRestartState,
                                              boolean isRac, boolean isAsm, boolean verifyState)
  {
    StringBuffer script = new StringBuffer();
    if (omsPerlPath != null)
    {
      try
      {
        script.append(DBVerify.getFileContent(getOMSDBStatePerlPath(omsPerlPath)));
      }
      catch (IOException e)
      {
        return null;
      }
    }
    appendValue(script, "target_type", targetType);
    appendValue(script, "oracle_home", oracleHome);
    appendValue(script, "oracle_sid", sid);
    appendValue(script, "connect_string", connectString);
    appendValue(script, "db_username", dbUser);
    appendValue(script, "db_password", dbPassword);
    appendValue(script, "db_role", dbRole);
    appendValue(script, "host_username", hostUser);
    appendValue(script, "host_password", hostPassword);
    appendValue(script, "restart", restart ? "YES" : "NO");
    appendValue(script, "shutdown_mode", shutdownMode);
    appendList(script, "pre_shutdown_sql", preShutdownSQL);
    appendValue(script, "startup_state", startupState);
    appendList(script, "post_restart_sql", postRestartSQL);
    appendValue(script, "post_restart_state", postRestartState);
    appendValue(script, "is_rac", isRac ? "YES" : "NO");
    appendValue(script, "is_asm", isAsm ? "YES" : "NO");
    appendValue(script, "verify_state", verifyState ? "YES" : "NO");
    script.append("my $result = &restart_database();\n");
    script.append("exit($result);\n");
    return script.toString();
  }

  private static void appendValue(StringBuffer script, String name, String value)
  {
    if (value != null)
      script.append('$').append(name).append(" = q'").append(DBVerify.escapeSingleQuotes(value)).append("';\n");
  }

  private static void appendList(StringBuffer script, String name, String[] sql)
  {
    script.append('@').append(name).append(" = (");
    for (int i = 0; sql != null && i < sql.length; i++)
      script.append(i > 0 ? ",\n  \"" : "\n  \"").append(sql[i]).append('"');
    script.append(");\n");
  }
}
