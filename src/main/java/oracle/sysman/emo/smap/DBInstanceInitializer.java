package oracle.sysman.emo.smap;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Loads database home page data.
 */
public class DBInstanceInitializer
{
  /**
   * Adds the current alert row as an Object[11]: 0 severity Integer, 1 message, 2 alert time,
   * 3 value Float (null when none), 4 value time, 5 metric, 6 column, 7 key value,
   * 8 metric label, 9 column label, 10 target name, in the order of the row's columns.
   */
  public static void initializeAlerts(ResultSet rs, ArrayList alerts, String targetType, Locale locale,
                                      HttpServletRequest request) throws SQLException
  {
    Object[] alert = new Object[11];
    alert[0] = new Integer(rs.getInt(1));
    alert[1] = rs.getString(2);
    alert[2] = rs.getTimestamp(3);
    String value = rs.getString(4);
    alert[3] = (value == null) ? null : new Float(value);
    alert[4] = rs.getTimestamp(5);
    for (int i = 5; i < 11; i++)
      alert[i] = rs.getString(i + 1);
    alerts.add(alert);
  }
}
