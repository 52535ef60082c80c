package oracle.sysman.emo.util.rec;

/**
 * Path and quoting helpers of the backup and recovery scripts; paths may use the host's
 * separator, '/' or '\'.
 */
public class RecUtils
{
  /** The index of the last '/' or '\' in the path, or -1. */
  public static int findLastSeparator(String path)
  {
    return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
  }

  /** The file name in the directory, joined with the directory's separator ('/' by default). */
  public static String getFullPath(String dir, String fileName)
  {
    int index = findLastSeparator(dir);
    char separator = (index >= 0) ? dir.charAt(index) : '/';
    if (index == dir.length() - 1)
      return dir + fileName;
    return dir + separator + fileName;
  }

  /** The last part of the path, after its last separator. */
  public static String getFileNameFromPath(String path)
  {
    return path.substring(findLastSeparator(path) + 1);
  }

  /** The text escaped for a Perl "..." string: backslash, double quote, $ and @. */
  public static String getEscapedOutputForPerl(String text)
  {
    StringBuffer escaped = new StringBuffer(text.length() + 16);
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c == '\\' || c == '"' || c == '$' || c == '@')
        escaped.append('\\');
      escaped.append(c);
    }
    return escaped.toString();
  }
}
