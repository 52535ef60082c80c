/*
 * Loads the answer files into entries, reading every .txt file of a folder in name order or a
 * single file. Each entry has a header line with optional db= and bind conditions, and one or more
 * answers separated by ---, each giving out values, rows, an update count or an error. key names a
 * statement's routine or table. find then keeps the matching entry with the most conditions,
 * counting db= as one and keeping the first on a tie. next serves that entry's answers in turn and
 * repeats the last.
 */
package oracle.jdbc.driver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sql.ARRAY;
import oracle.sql.RAW;
import oracle.sql.STRUCT;

/**
 * Part of the JDBC stand-in (see OracleDriver): the parsed answer data, the
 * choice of the entry that answers a statement, and the cell syntax.
 */
final class StubData
{
  /** A header line and rows of cells. */
  static final class Table
  {
    String[] columns;
    final List<Object[]> rows = new ArrayList<Object[]>();
  }

  /** One answer of an entry. */
  static final class Answer
  {
    final Map<Integer, Object> outs = new HashMap<Integer, Object>();
    Table rows;
    Integer update;
    Integer errorCode;
    String errorMessage;
  }

  static final class Entry
  {
    String key;
    String db;
    final Map<Integer, String> conditions = new LinkedHashMap<Integer, String>();
    final List<Answer> answers = new ArrayList<Answer>();
    String where;
    String header;
    int served;
  }

  private static final Pattern CALL = Pattern.compile(
      "^\\s*(?:begin\\s+|\\{\\s*|call\\s+)(?:(?:\\?|:\\w+)\\s*:?=\\s*)?(?:call\\s+)?([\\w$#]+(?:\\s*\\.\\s*[\\w$#]+)*)",
      Pattern.CASE_INSENSITIVE);
  private static final Pattern TABLE = Pattern.compile(
      "\\b(?:from|into|update)\\s+([\\w$#]+(?:\\.[\\w$#]+)*)(\\s*\\(\\s*([\\w$#]+(?:\\.[\\w$#]+)*))?",
      Pattern.CASE_INSENSITIVE);
  private static final Pattern OPTION = Pattern.compile("(\\w+)=('(?:[^']|'')*'|\\S+)");

  private final List<Entry> m_entries = new ArrayList<Entry>();

  static StubData load(File path) throws IOException
  {
    StubData data = new StubData();
    File[] files = path.isDirectory() ? path.listFiles((d, n) -> n.endsWith(".txt")) : new File[] {path};
    if (files == null || !path.exists())
      return data;
    Arrays.sort(files);
    for (File f : files)
      data.parse(f);
    return data;
  }

  int size()
  {
    return m_entries.size();
  }

  private void parse(File file) throws IOException
  {
    List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    Entry entry = null;
    Answer answer = null;
    Table table = null;
    for (int i = 0; i < lines.size(); i++)
    {
      String line = lines.get(i);
      String t = line.trim();
      String where = file.getName() + ":" + (i + 1);
      if (t.isEmpty() || t.startsWith("#"))
        continue;
      try
      {
        if (Character.isWhitespace(line.charAt(0)) && table != null)
        {
          List<Object> cells = row(t);
          if (table.columns == null)
          {
            table.columns = new String[cells.size()];
            for (int c = 0; c < cells.size(); c++)
              table.columns[c] = String.valueOf(cells.get(c));
          }
          else if (cells.size() != table.columns.length)
            throw new IllegalArgumentException(cells.size() + " cells, " + table.columns.length + " columns");
          else
            table.rows.add(cells.toArray());
          continue;
        }
        table = null;
        if (t.startsWith("["))
        {
          if (!t.endsWith("]"))
            throw new IllegalArgumentException("header without ]");
          entry = header(t.substring(1, t.length() - 1).trim());
          entry.where = where;
          entry.header = t;
          answer = new Answer();
          entry.answers.add(answer);
          m_entries.add(entry);
          continue;
        }
        if (entry == null)
          throw new IllegalArgumentException("no [key] line before this one");
        String[] w = t.split("\\s+", 3);
        if (t.equals("---"))
          entry.answers.add(answer = new Answer());
        else if (w[0].equals("out") && w.length == 3 && w[2].equals("cursor"))
          answer.outs.put(Integer.valueOf(w[1]), table = new Table());
        else if (w[0].equals("out") && w.length >= 2)
          answer.outs.put(Integer.valueOf(w[1]), w.length == 3 ? cell(w[2]) : null);
        else if (t.equals("rows"))
          answer.rows = table = new Table();
        else if (w[0].equals("update") && w.length == 2)
          answer.update = Integer.valueOf(w[1]);
        else if (w[0].equals("error") && w.length >= 2)
        {
          answer.errorCode = Integer.valueOf(w[1]);
          answer.errorMessage = w.length == 3 ? w[2] : "ORA-" + w[1];
        }
        else
          throw new IllegalArgumentException("not understood");
      }
      catch (RuntimeException e)
      {
        throw new IllegalArgumentException(where + ": " + e.getMessage() + ": " + line, e);
      }
    }
  }

  private static Entry header(String text)
  {
    Entry e = new Entry();
    String[] parts = text.split("\\s+", 2);
    e.key = parts[0];
    Matcher m = OPTION.matcher(parts.length > 1 ? parts[1] : "");
    while (m.find())
    {
      if (m.group(1).equals("db"))
        e.db = m.group(2);
      else
        e.conditions.put(Integer.valueOf(m.group(1)), format(cell(m.group(2))));
    }
    return e;
  }

  /** The routine or table that chooses a statement's entry, and whether it is a call. */
  static String key(String sql, boolean[] isCall)
  {
    Matcher m = CALL.matcher(sql);
    isCall[0] = m.find();
    if (isCall[0])
      return m.group(1).replaceAll("\\s", "").toLowerCase();
    m = TABLE.matcher(sql);
    if (m.find())
      return (m.group(1).equalsIgnoreCase("table") && m.group(3) != null ? m.group(3) : m.group(1)).toLowerCase();
    String[] w = sql.trim().split("\\s+", 2);
    return w[0].toLowerCase();
  }

  /** The entry that answers, or null. */
  Entry find(String key, String db, Map<Integer, Object> binds)
  {
    Entry best = null;
    int bestScore = -1;
    for (Entry e : m_entries)
    {
      if (!e.key.equalsIgnoreCase(key) || (e.db != null && !e.db.equalsIgnoreCase(db)))
        continue;
      boolean holds = true;
      for (Map.Entry<Integer, String> c : e.conditions.entrySet())
        holds &= binds.containsKey(c.getKey()) && c.getValue().equals(format(binds.get(c.getKey())));
      int score = e.conditions.size() + (e.db != null ? 1 : 0);
      if (holds && score > bestScore)
      {
        best = e;
        bestScore = score;
      }
    }
    return best;
  }

  /** The entry's next answer; the last one repeats. */
  static synchronized Answer next(Entry e)
  {
    return e.answers.get(Math.min(e.served++, e.answers.size() - 1));
  }

  // ---- cells ----

  private static List<Object> row(String line)
  {
    List<Object> cells = new ArrayList<Object>();
    int[] pos = {0};
    while (true)
    {
      cells.add(value(line, pos, "|"));
      if (pos[0] >= line.length())
        return cells;
      if (line.charAt(pos[0]++) != '|')
        throw new IllegalArgumentException("expected | at " + pos[0]);
    }
  }

  static Object cell(String text)
  {
    int[] pos = {0};
    Object v = value(text, pos, "");
    if (pos[0] < text.length())
      throw new IllegalArgumentException("text after the value: " + text.substring(pos[0]));
    return v;
  }

  private static Object value(String s, int[] pos, String stops)
  {
    skip(s, pos);
    char ch = pos[0] < s.length() ? s.charAt(pos[0]) : 0;
    if (ch == '[' || ch == '{')
    {
      char close = ch == '[' ? ']' : '}';
      List<Object> items = new ArrayList<Object>();
      pos[0]++;
      skip(s, pos);
      if (pos[0] < s.length() && s.charAt(pos[0]) == close)
        pos[0]++;
      else
        while (true)
        {
          items.add(value(s, pos, ",]}"));
          if (pos[0] >= s.length())
            throw new IllegalArgumentException("missing " + close);
          char d = s.charAt(pos[0]++);
          if (d == close)
            break;
          if (d != ',')
            throw new IllegalArgumentException("expected , or " + close);
        }
      skip(s, pos);
      try
      {
        return ch == '[' ? new ARRAY(null, null, items.toArray()) : new STRUCT(null, null, items.toArray());
      }
      catch (SQLException e)
      {
        throw new IllegalStateException(e);
      }
    }
    if (ch == '\'')
    {
      StringBuilder b = new StringBuilder();
      for (pos[0]++;; pos[0]++)
      {
        if (pos[0] >= s.length())
          throw new IllegalArgumentException("missing closing quote");
        char c = s.charAt(pos[0]);
        if (c == '\'' && pos[0] + 1 < s.length() && s.charAt(pos[0] + 1) == '\'')
          pos[0]++;
        else if (c == '\'')
          break;
        b.append(c);
      }
      pos[0]++;
      skip(s, pos);
      return b.toString();
    }
    int start = pos[0];
    while (pos[0] < s.length() && stops.indexOf(s.charAt(pos[0])) < 0)
      pos[0]++;
    String t = s.substring(start, pos[0]).trim();
    return t.isEmpty() || t.equals("null") ? null : t;
  }

  private static void skip(String s, int[] pos)
  {
    while (pos[0] < s.length() && s.charAt(pos[0]) == ' ')
      pos[0]++;
  }

  /** A value in cell syntax, as the log shows it and conditions compare it. */
  static String format(Object v)
  {
    try
    {
      if (v == null)
        return "null";
      if (v instanceof ARRAY)
        return format((Object[])((ARRAY)v).getArray(), "[", "]");
      if (v instanceof STRUCT)
        return format(((STRUCT)v).getAttributes(), "{", "}");
      if (v instanceof Object[])
        return format((Object[])v, "[", "]");
      if (v instanceof RAW)
        return hex(((RAW)v).getBytes());
      if (v instanceof byte[])
        return hex((byte[])v);
      String s = v.toString();
      if (s.isEmpty() || s.equals("null") || s.trim().length() != s.length() || s.matches("(?s).*['|,\\[\\]{}].*"))
        return "'" + s.replace("'", "''") + "'";
      return s;
    }
    catch (SQLException e)
    {
      return String.valueOf(v);
    }
  }

  private static String format(Object[] items, String open, String close)
  {
    StringBuilder b = new StringBuilder(open);
    for (int i = 0; i < items.length; i++)
      b.append(i > 0 ? "," : "").append(format(items[i]));
    return b.append(close).toString();
  }

  static String hex(byte[] bytes)
  {
    StringBuilder b = new StringBuilder();
    for (byte x : bytes)
      b.append(String.format("%02X", x & 0xff));
    return b.toString();
  }

  static byte[] unhex(String s) throws SQLException
  {
    if (s.length() % 2 != 0 || !s.matches("[0-9A-Fa-f]*"))
      throw new SQLException("ORA-01465: invalid hex number", "72000", 1465);
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++)
      b[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return b;
  }
}
