package oracle.sysman.emCLI.verb;

import java.io.PrintStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.emCLI.MessageUtil;

/**
 * Maps database error numbers (the ORA- number, SQLException.getErrorCode) to a message of a
 * bundle and a return code. The message is printed with the handler's arguments.
 */
public class MultiSQLErrorHandler
{
  private PrintStream m_err;
  private String[] m_msgArgs;
  /** Error number to {bundle class name, key, return code}. */
  private HashMap<Integer, Object[]> m_map = new HashMap<Integer, Object[]>();

  public MultiSQLErrorHandler(PrintStream err, String[] msgArgs)
  {
    m_err = err;
    m_msgArgs = msgArgs;
  }

  public void add(int oraErr, String bundleClass, String key, int rc)
  {
    m_map.put(oraErr, new Object[]{ bundleClass, key, rc });
  }

  /** Prints the mapped message and returns its code, or returns null if the error is not mapped. */
  Integer handle(SQLException e, Locale locale)
  {
    Object[] h = m_map.get(e.getErrorCode());
    if (h == null)
      return null;
    ResourceBundle rb = ResourceBundle.getBundle((String) h[0], locale);
    m_err.print(MessageUtil.getMessage(rb, (String) h[1], m_msgArgs) + "\n");
    return (Integer) h[2];
  }
}
