/*
 * Stand-in for the management agent (the per-host daemon that collects metrics and runs
 * commands for the console). A plain HTTP server on 127.0.0.1 speaking the protocol of
 * oracle.sysman.emSDK.emd.comm.EMDClient: POSTed form fields, op = getMetric | remoteCommand |
 * fileTransfer | setMetricSettings; the answer is OK (or ERROR kind and a message) and result lines, cells separated
 * by tabs. Metric values come from a plain data file; remote commands (but file reads, below) and file transfers are
 * reported as done (exit 0, no output), monitoring settings as applied, and each is written to a log file, one line each
 * (a remote command's input follows on lines starting "  | ").
 * <p>
 * Files: the stand-in holds the files it was sent, by path (one store for all hosts): a file
 * transfer's destination file (with the text of the source file if it holds that, else empty) and
 * the file a shell script "cat > file" writes from its input ("/bin/sh -c 'cat > "$0"' file"
 * included), and the files listed in the data file. A command that reads a file answers from them:
 * "cat file" prints its text, "ls -d file" its path; a file it does not hold gives exit 1 or 2 and
 * the message of the real command. Any other command is reported as done.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgentStandIn
{
  /**
   * Metric data: per metric a line "targetType TAB targetName TAB metric", a line of column
   * names, then the rows, each ended by a blank line; lines starting with # are comments.
   * Key "type\tname" to (metric to lines: columns first).
   * A line "file TAB path on the host TAB file beside the data file" (outside a metric's lines)
   * lists a file the agent holds, with the text of that file; a * in the path stands for any text
   * (for names the database makes up, e.g. /u01/dpdump/streams_setup_*.sql).
   */
  private final Map<String, Map<String, List<String>>> m_metrics = new LinkedHashMap<>();
  /** The listed files: the path's pattern to the file holding the text. */
  private final Map<Pattern, File> m_listedFiles = new LinkedHashMap<>();
  /** The files sent to the agent: path to text. */
  private final Map<String, String> m_files = new ConcurrentHashMap<>();
  private final File m_log;
  private HttpServer m_server;

  public AgentStandIn(File dataFile, File logFile) throws IOException
  {
    m_log = logFile;
    List<String> block = new ArrayList<>();
    for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8))
    {
      if (line.startsWith("#"))
        continue;
      if (line.startsWith("file\t"))
      {
        String[] file = line.split("\t");
        m_listedFiles.put(Pattern.compile(Pattern.quote(file[1]).replace("*", "\\E.*\\Q")),
                          new File(dataFile.getAbsoluteFile().getParentFile(), file[2]));
        continue;
      }
      if (line.trim().isEmpty())
      {
        addMetric(block);
        block = new ArrayList<>();
      }
      else
        block.add(line);
    }
    addMetric(block);
  }

  private void addMetric(List<String> block)
  {
    if (block.isEmpty())
      return;
    String[] head = block.get(0).split("\t");
    m_metrics.computeIfAbsent(head[0] + "\t" + head[1], k -> new LinkedHashMap<>())
             .put(head[2], block.subList(1, block.size()));
  }

  /** Starts serving on 127.0.0.1:port (0 = a free port); returns the port. */
  public int start(int port) throws IOException
  {
    m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    m_server.createContext("/", this::handle);
    m_server.start();
    return m_server.getAddress().getPort();
  }

  public void stop()
  {
    m_server.stop(0);
  }

  private void handle(HttpExchange ex) throws IOException
  {
    Map<String, List<String>> form = readForm(ex);
    String op = first(form, "op");
    String answer;
    if ("getMetric".equals(op))
      answer = getMetric(first(form, "targetType"), first(form, "targetName"), first(form, "metric"));
    else if ("remoteCommand".equals(op))
    {
      List<String> args = form.getOrDefault("arg", new ArrayList<String>());
      log("remoteCommand user=" + first(form, "username") + " command=" + first(form, "command")
          + (args.isEmpty() ? "" : " " + String.join(" ", args))
          + (first(form, "input") == null ? "" : "\n  | " + first(form, "input").replace("\n", "\n  | ")));
      answer = "OK\n" + runCommand(first(form, "command"), args, first(form, "input"));
    }
    else if ("fileTransfer".equals(op))
    {
      log("fileTransfer from=" + first(form, "sourceUrl") + " file=" + first(form, "sourceFile")
          + " user=" + first(form, "sourceUsername") + " to=" + first(form, "destFile")
          + " user=" + first(form, "destUsername"));
      String text = readFile(first(form, "sourceFile"));
      m_files.put(first(form, "destFile"), text == null ? "" : text);
      answer = "OK\n";
    }
    else if ("setMetricSettings".equals(op))
    {
      for (String item : form.getOrDefault("item", new ArrayList<String>()))
        log("setMetricSettings " + first(form, "targetType") + " " + first(form, "targetName") + " " + item);
      answer = "OK\n";
    }
    else
      answer = "ERROR RemoteOperation\nUnknown operation " + op + "\n";
    byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
    ex.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = ex.getResponseBody())
    {
      out.write(bytes);
    }
  }

  /** The exit line and output of a remote command: file reads and writes on the files held, any other done. */
  private String runCommand(String command, List<String> args, String input) throws IOException
  {
    String name = command == null ? "" : command.substring(command.lastIndexOf('/') + 1);
    if (name.equals("cat") && args.size() == 1)
    {
      String text = readFile(args.get(0));
      return text == null ? "exit 1\ncat: " + args.get(0) + ": No such file or directory\n" : "exit 0\n" + text;
    }
    if (name.equals("ls") && args.size() == 2 && args.get(0).equals("-d"))
      return readFile(args.get(1)) == null ? "exit 2\nls: cannot access " + args.get(1) + ": No such file or directory\n"
                                           : "exit 0\n" + args.get(1) + "\n";
    boolean script = name.equals("sh") && args.size() >= 2 && args.get(0).equals("-c");
    Matcher write = CAT_TO_FILE.matcher(script ? args.get(1) : "");
    if (write.matches())
    {
      String file = write.group(1) == null ? write.group(2) : args.get(2 + Integer.parseInt(write.group(1)));
      m_files.put(file, input == null ? "" : input);
    }
    return "exit 0\n";
  }

  /** A script writing its input to a file: cat > "$n" (the nth argument after the script) or cat > path. */
  private static final Pattern CAT_TO_FILE = Pattern.compile("cat > (?:\"\\$(\\d)\"|\"?([^\"\\s]+)\"?)");

  /** The text of a file the agent holds, sent or listed; null when it holds none. */
  private String readFile(String path) throws IOException
  {
    if (path == null)
      return null;
    if (m_files.containsKey(path))
      return m_files.get(path);
    for (Map.Entry<Pattern, File> listed : m_listedFiles.entrySet())
      if (listed.getKey().matcher(path).matches())
        return new String(Files.readAllBytes(listed.getValue().toPath()), StandardCharsets.UTF_8);
    return null;
  }

  private String getMetric(String type, String name, String metric)
  {
    Map<String, List<String>> target = m_metrics.get(type + "\t" + name);
    if (target == null)
      return "ERROR NoSuchTarget\nNo target " + name + " of type " + type + "\n";
    List<String> lines = target.get(metric);
    if (lines == null)
      return "ERROR NoSuchMetric\nNo metric " + metric + " for " + type + " " + name + "\n";
    return "OK\n" + String.join("\n", lines) + "\n";
  }

  private synchronized void log(String line) throws IOException
  {
    m_log.getAbsoluteFile().getParentFile().mkdirs();
    try (PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(m_log, true),
                                                                StandardCharsets.UTF_8)))
    {
      w.println(line);
    }
  }

  static Map<String, List<String>> readForm(HttpExchange ex) throws IOException
  {
    String body = new String(readAll(ex), StandardCharsets.UTF_8);
    String query = ex.getRequestURI().getRawQuery();
    if (query != null)
      body = body.isEmpty() ? query : body + "&" + query;
    Map<String, List<String>> form = new LinkedHashMap<>();
    for (String pair : body.split("&"))
    {
      if (pair.isEmpty())
        continue;
      int eq = pair.indexOf('=');
      String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
      String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
      form.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }
    return form;
  }

  static byte[] readAll(HttpExchange ex) throws IOException
  {
    java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
    byte[] b = new byte[4096];
    int n;
    while ((n = ex.getRequestBody().read(b)) > 0)
      buf.write(b, 0, n);
    return buf.toByteArray();
  }

  static String first(Map<String, List<String>> form, String key)
  {
    List<String> values = form.get(key);
    return values == null ? null : values.get(0);
  }
}
