package oracle.sysman.emSDK.emd.comm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Talks to one management agent over HTTP, at the agent's URL as the repository gives it.
 * <p>
 * Each call is a POST of form fields to the agent URL, the field op naming the operation
 * (getMetric, remoteCommand, fileTransfer). The agent answers in plain text lines: the first
 * line is OK, or ERROR and a kind (NoSuchTarget, NoSuchMetric, MetricGet, RemoteOperation)
 * followed by the message; the lines after OK are the operation's result, cells of a line
 * separated by tabs.
 */
public class EMDClient
{
  private final String m_url;

  private EMDClient(String url)
  {
    m_url = url;
  }

  /** The URL of the agent that monitors the target, as the repository records it; null if none. */
  public static String getAgentURL(Connection repConn, String targetName, String targetType)
    throws SQLException
  {
    PreparedStatement stmt = repConn.prepareStatement(
      "SELECT emd_url FROM mgmt_targets WHERE target_name = ? AND target_type = ?");
    ResultSet rs = null;
    try
    {
      stmt.setString(1, targetName);
      stmt.setString(2, targetType);
      rs = stmt.executeQuery();
      return rs.next() ? rs.getString(1) : null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** A client for the agent at the URL, or null without a URL. */
  public static EMDClient createRemoteEMDClient(String emdUrl)
  {
    if (emdUrl == null || emdUrl.trim().length() == 0)
      return null;
    return new EMDClient(emdUrl.trim());
  }

  /**
   * The current values of a metric: the first line of the answer names the columns, each
   * further line is a row.
   */
  public MetricResult getMetric(MetricQuery query, boolean realTime)
    throws NoSuchTargetException, NoSuchMetricException, MetricGetException, CommException
  {
    List lines;
    try
    {
      lines = call(new String[]{"op", "getMetric",
                                "targetType", query.getTargetType(),
                                "targetName", query.getTargetName(),
                                "metric", query.getMetricName(),
                                "realTime", String.valueOf(realTime)});
    }
    catch (RemoteOperationException e)
    {
      throw new MetricGetException(e.getMessage());
    }
    MetricResult result = new MetricResult(((String)lines.get(0)).split("\t", -1));
    for (int i = 1; i < lines.size(); i++)
      result.addRow(((String)lines.get(i)).split("\t", -1));
    return result;
  }

  /**
   * Runs a command on the agent's host as the given user; input, if not null, is its standard
   * input. The answer's first line is "exit" and the exit code, the rest is the output.
   */
  public RemoteOperationResult remoteOperation(String username, String password, String command,
                                               String[] args, String input)
    throws RemoteOperationException, CommException
  {
    List params = new ArrayList();
    addAll(params, new String[]{"op", "remoteCommand", "username", username,
                                "password", password, "command", command, "input", input});
    for (int i = 0; args != null && i < args.length; i++)
      addAll(params, new String[]{"arg", args[i]});
    List lines = callAgent((String[])params.toArray(new String[params.size()]));
    int exitCode = Integer.parseInt(((String)lines.get(0)).substring("exit ".length()).trim());
    StringBuffer output = new StringBuffer();
    for (int i = 1; i < lines.size(); i++)
    {
      if (i > 1)
        output.append('\n');
      output.append((String)lines.get(i));
    }
    return new RemoteOperationResult(exitCode, output.toString());
  }

  /**
   * Asks this (the destination) agent to fetch a file from the source agent at sourceUrl.
   */
  public void transferFile(String sourceUrl, String sourceFile, String sourceUsername,
                           String sourcePassword, String destFile, String destUsername,
                           String destPassword)
    throws RemoteOperationException, CommException
  {
    callAgent(new String[]{"op", "fileTransfer", "sourceUrl", sourceUrl, "sourceFile", sourceFile,
                           "sourceUsername", sourceUsername, "sourcePassword", sourcePassword,
                           "destFile", destFile, "destUsername", destUsername,
                           "destPassword", destPassword});
  }

  /**
   * Sends the monitoring settings of a target (one item per collection or threshold, fields
   * separated by tabs, the item's name first) for the agent to apply. The answer lists the
   * items the agent refused, one line each: the item's name, a tab and the reason; an agent
   * without this operation answers ERROR Unsupported.
   */
  public SetCollectionException[] setMetricSettings(String targetType, String targetName, String[] items)
    throws UnsupportedAPIException, CommException
  {
    List params = new ArrayList();
    addAll(params, new String[]{"op", "setMetricSettings", "targetType", targetType, "targetName", targetName});
    for (int i = 0; i < items.length; i++)
      addAll(params, new String[]{"item", items[i]});
    List lines;
    try
    {
      lines = callAgent((String[])params.toArray(new String[params.size()]));
    }
    catch (RemoteOperationException e)
    {
      if (e.getMessage().startsWith("Unsupported"))
        throw new UnsupportedAPIException("setMetricSettings");
      throw new CommException(e.getMessage(), e);
    }
    SetCollectionException[] refused = new SetCollectionException[lines.size()];
    for (int i = 0; i < refused.length; i++)
    {
      String[] cells = ((String)lines.get(i)).split("\t", 2);
      refused[i] = new SetCollectionException(cells[0], cells.length > 1 ? cells[1] : "");
    }
    return refused;
  }

  private List callAgent(String[] params) throws RemoteOperationException, CommException
  {
    try
    {
      return call(params);
    }
    catch (NoSuchTargetException e)
    {
      throw new RemoteOperationException(e.getMessage());
    }
    catch (NoSuchMetricException e)
    {
      throw new RemoteOperationException(e.getMessage());
    }
  }

  private static void addAll(List list, String[] values)
  {
    for (int i = 0; i < values.length; i++)
      list.add(values[i]);
  }

  /**
   * Posts the name/value pairs (null values are left out) and returns the answer's lines after
   * the OK line.
   */
  private List call(String[] params)
    throws NoSuchTargetException, NoSuchMetricException, RemoteOperationException, CommException
  {
    List lines = new ArrayList();
    String status;
    HttpURLConnection conn = null;
    try
    {
      StringBuffer body = new StringBuffer();
      for (int i = 0; i < params.length; i += 2)
      {
        if (params[i + 1] == null)
          continue;
        if (body.length() > 0)
          body.append('&');
        body.append(params[i]).append('=').append(URLUtil.encode(params[i + 1]));
      }
      conn = (HttpURLConnection)new URL(m_url).openConnection();
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      OutputStream out = conn.getOutputStream();
      out.write(body.toString().getBytes(StandardCharsets.UTF_8));
      out.close();
      if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
        throw new CommException("Agent " + m_url + " answered HTTP " + conn.getResponseCode());
      BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(),
                                                                   StandardCharsets.UTF_8));
      status = in.readLine();
      String line;
      while ((line = in.readLine()) != null)
        lines.add(line);
      in.close();
    }
    catch (IOException e)
    {
      throw new CommException("Cannot reach the agent at " + m_url + ": " + e.getMessage(), e);
    }
    finally
    {
      if (conn != null)
        conn.disconnect();
    }
    if ("OK".equals(status))
      return lines;
    if (status == null || !status.startsWith("ERROR "))
      throw new CommException("Unreadable answer from the agent at " + m_url + ": " + status);

    String kind = status.substring("ERROR ".length()).trim();
    StringBuffer message = new StringBuffer();
    for (int i = 0; i < lines.size(); i++)
    {
      if (i > 0)
        message.append('\n');
      message.append((String)lines.get(i));
    }
    if ("NoSuchTarget".equals(kind))
      throw new NoSuchTargetException(message.toString());
    if ("NoSuchMetric".equals(kind))
      throw new NoSuchMetricException(message.toString());
    if ("Unsupported".equals(kind))
      throw new RemoteOperationException(kind + ": " + message.toString());
    // MetricGet and RemoteOperation: the agent failed the operation
    throw new RemoteOperationException(message.toString());
  }
}
