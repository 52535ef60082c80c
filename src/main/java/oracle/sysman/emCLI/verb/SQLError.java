package oracle.sysman.emCLI.verb;

import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.emCLI.CLIMsg;
import oracle.sysman.emCLI.MessageUtil;

/**
 * Turns a database error into a verb's return code: the registered handler's mapping if it has
 * one, else DB_FAILURE_ERRNUM, with the database message printed to the stream given to
 * handleDBFailure.
 */
public class SQLError
{
  /** Return code of a database error that the handler does not map. */
  public static final int DB_FAILURE_ERRNUM = 221;

  private MultiSQLErrorHandler m_handler = null;
  private PrintStream m_failureStream = null;

  public void registerDefaultHandler(MultiSQLErrorHandler handler)
  {
    m_handler = handler;
  }

  public void handleDBFailure(PrintStream err)
  {
    m_failureStream = err;
  }

  /** Prints the message for the error and returns its code. */
  public int dispatchException(SQLException e, Locale locale)
  {
    Integer rc = (m_handler == null) ? null : m_handler.handle(e, locale);
    if (rc != null)
      return rc.intValue();
    if (m_failureStream != null)
      m_failureStream.print(MessageUtil.getMessage(
        ResourceBundle.getBundle(CLIMsg.class.getName(), locale), "DB_FAILURE_ERR",
        new String[]{ e.getMessage() }) + "\n");
    return DB_FAILURE_ERRNUM;
  }
}
