/*
 * Reads a parameter through GetMGMTParam and parses it as a java.util.logging Level.
 */
package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;

/**
 * Reads the framework's log level (parameter paf.log.level, or paf.log.level.<module>).
 */
public class GetLogLevel extends DataAccessObject
{
  public Level getLogLevel(Connection conn, Object module) throws SQLException
  {
    // The module's toString is added after a dot, so module sched reads paf.log.level.sched.
    String level = new GetMGMTParam().getMGMTParam(conn, "paf.log.level" + (module == null ? "" : "." + module));
    // Level.parse throws IllegalArgumentException for text that is neither a level name nor an
    // integer.
    return level == null ? Level.INFO : Level.parse(level);
  }
}
