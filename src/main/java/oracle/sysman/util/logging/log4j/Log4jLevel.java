package oracle.sysman.util.logging.log4j;

import org.apache.log4j.Level;

/** The console's log levels: those of log4j (DEBUG, INFO, WARN, ERROR ...). */
public class Log4jLevel extends Level
{
  protected Log4jLevel(int level, String name, int syslogEquivalent)
  {
    super(level, name, syslogEquivalent);
  }
}
