/*
 * Hands out loggers of this subclass: getInstance(String) passes log4j a factory that builds
 * Log4jLogger, so the cast holds for names first requested through it, and getLogger and the Class
 * overload delegate there.
 */
package oracle.sysman.util.logging.log4j;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/** The console's log4j logger, named after an area of the console or a class. */
public class Log4jLogger extends Logger
{
  private static final LoggerFactory FACTORY = new LoggerFactory()
  {
    public Logger makeNewLoggerInstance(String name)
    {
      return new Log4jLogger(name);
    }
  };

  protected Log4jLogger(String name)
  {
    super(name);
  }

  public static Log4jLogger getInstance(String name)
  {
    return (Log4jLogger) Logger.getLogger(name, FACTORY);
  }

  public static Log4jLogger getInstance(Class c)
  {
    return getInstance(c.getName());
  }

  public static Log4jLogger getLogger(String name)
  {
    return getInstance(name);
  }
}
