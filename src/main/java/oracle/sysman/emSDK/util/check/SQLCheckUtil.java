package oracle.sysman.emSDK.util.check;

import java.util.regex.Pattern;

/** Checks names before they are written into SQL text. */
public class SQLCheckUtil
{
  /** Dot-separated identifier parts, optionally after a database link's @; empty is allowed. */
  private static final Pattern QUALIFIED_NAME = Pattern.compile("@?[A-Za-z0-9_$#.]*");

  /**
   * Returns the name when it is a qualified SQL name (schema.object, @link.domain, a file
   * name), which can then be placed in SQL text or a literal as it is.
   * @throws CheckFailedException for any other name (quotes, blanks, separators)
   */
  public static String QualifiedSQLName(String name)
  {
    if (name == null || QUALIFIED_NAME.matcher(name).matches())
      return name;
    throw new CheckFailedException("Not a supported SQL name: " + name);
  }
}
