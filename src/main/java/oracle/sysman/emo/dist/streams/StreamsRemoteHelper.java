package oracle.sysman.emo.dist.streams;

import java.util.regex.Pattern;

/** Helpers for the streams scripts run on the databases. */
public class StreamsRemoteHelper
{
  private static final Pattern PLAIN_NAME = Pattern.compile("[A-Za-z0-9_$#.]*");

  /** A name as an identifier in SQL text: double-quoted unless it is a plain name. */
  public static String prepForSQL(String name)
  {
    return prepForSQL(name, false);
  }

  /**
   * A value for SQL text: inside a string literal (inLiteral) its single quotes are doubled;
   * as an identifier it is double-quoted unless it is a plain (possibly qualified) name.
   */
  public static String prepForSQL(String value, boolean inLiteral)
  {
    if (value == null)
      return null;
    if (inLiteral)
      return value.replace("'", "''");
    return PLAIN_NAME.matcher(value).matches() ? value : "\"" + value.replace("\"", "\"\"") + "\"";
  }
}
