package oracle.sysman.emSDK.util.logging;

import java.util.Arrays;

import oracle.sysman.util.logging.log4j.Log4jLogger;

/**
 * The console's logger of an area: severe messages are logged by message id (with their
 * arguments), fine messages as text. It writes to the console's log4j logger of the same name.
 */
public class Logger
{
  private final Log4jLogger m_log;

  private Logger(String name)
  {
    m_log = Log4jLogger.getInstance(name);
  }

  public static Logger getLogger(String name)
  {
    return new Logger(name);
  }

  public void severe(String msgId)
  {
    m_log.error(msgId);
  }

  public void severe(String msgId, Throwable t)
  {
    m_log.error(msgId, t);
  }

  public void severe(String msgId, Object[] args)
  {
    m_log.error(msgId + " " + Arrays.asList(args));
  }

  public void severe(String msgId, Object[] args, Throwable t)
  {
    m_log.error(msgId + " " + Arrays.asList(args), t);
  }

  public boolean isFineEnabled()
  {
    return m_log.isDebugEnabled();
  }

  public void fine(String msg)
  {
    m_log.debug(msg);
  }

  public void fine(String msg, Throwable t)
  {
    m_log.debug(msg, t);
  }

  public void entering(String className, String methodName)
  {
    m_log.trace("entering " + className + "." + methodName);
  }

  public void exiting(String className, String methodName)
  {
    m_log.trace("exiting " + className + "." + methodName);
  }
}
