/*
 * Runs one emcli command and returns the code the process exits with. The first argument names a
 * verb, which is looked up in verbs.properties on the class path to find its class. That class is
 * then built by reflection with a repository connection and given the remaining arguments. A
 * missing or unknown verb prints a message and returns SYNTAX_ERROR.
 */
package oracle.sysman.emCLI;

import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import oracle.sysman.emCLI.verb.SQLError;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The emcli start: "emcli <verb> -option=value ..." runs the verb registered under that name in
 * verbs.properties (verb name = class) on a repository connection and exits with its return code.
 */
public class EmCLI
{
  public static int run(String[] args, PrintStream out, PrintStream err) throws Exception
  {
    Locale locale = Locale.getDefault();
    ResourceBundle rb = ResourceBundle.getBundle(CLIMsg.class.getName(), locale);
    if (args.length == 0)
    {
      err.print(MessageUtil.getMessage(rb, "USAGE") + "\n");
      return CommandOptions.SYNTAX_ERROR;
    }
    Properties verbs = new Properties();
    try (InputStream in = EmCLI.class.getResourceAsStream("/verbs.properties"))
    {
      verbs.load(in);
    }
    String verbClass = verbs.getProperty(args[0]);
    if (verbClass == null)
    {
      err.print(MessageUtil.getMessage(rb, "VERB_UNKNOWN_ERR", new String[]{ args[0] }) + "\n");
      return CommandOptions.SYNTAX_ERROR;
    }

    Connection conn = null;
    try
    {
      conn = ConnectionService.getRepositoryConnection();
      // The verb class needs a public constructor taking a Connection; reflection failures are not
      // caught here and reach run's caller.
      Verb verb = (Verb) Class.forName(verbClass).getConstructor(Connection.class).newInstance(conn);
      // The verb sees only the arguments after its name, e.g. "emcli sync -force" passes
      // {"-force"}.
      return verb.execute(new Command(Arrays.copyOfRange(args, 1, args.length), locale), out, err);
    }
    catch (SQLException e)
    {
      // With no handler registered, every SQLException prints DB_FAILURE_ERR with the database
      // message and returns 221.
      SQLError sqlError = new SQLError();
      sqlError.handleDBFailure(err);
      return sqlError.dispatchException(e, locale);
    }
    finally
    {
      // Runs on every exit path, so the connection is closed whether the verb returns or throws.
      JDBCUtil.close(conn);
    }
  }

  public static void main(String[] args) throws Exception
  {
    System.exit(run(args, System.out, System.err));
  }
}
