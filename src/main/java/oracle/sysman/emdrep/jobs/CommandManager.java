/*
 * Keeps one job step's output and error text in two buffers that every writer handed out by
 * getOutputWriter or getErrorWriter appends to, so the runner reads the whole text with getOutput
 * and getErrorText. Remote commands and file transfers first resolve each target's agent URL on a
 * repository connection opened and closed per lookup. The three handle methods log a failure line
 * to the error text and return a fixed status pair.
 */
package oracle.sysman.emdrep.jobs;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.RemoteOperationException;
import oracle.sysman.emSDK.emd.comm.RemoteOperationResult;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The repository side's command manager: runs one step of a job. Each getConnection() is a new
 * repository connection; the step's output and error text are kept here for the job runner;
 * remote commands and file transfers go to the agents whose URLs the repository gives.
 */
public class CommandManager implements oracle.sysman.emSDK.job.CommandManager
{
  private final long m_stepId;
  /**
   * Shared by every output writer, so text from all of them accumulates in the order written;
   * StringBuffer serializes concurrent appends.
   */
  private final StringBuffer m_output = new StringBuffer();
  private final StringBuffer m_error = new StringBuffer();

  public CommandManager(long stepId)
  {
    m_stepId = stepId;
  }

  public Connection getConnection() throws SQLException
  {
    return ConnectionService.getRepositoryConnection();
  }

  public long getStepId()
  {
    return m_stepId;
  }

  /**
   * The connection argument is not used; each call returns a new writer over the same buffer, so
   * closing one does not affect the others.
   */
  public Writer getOutputWriter(Connection conn)
  {
    return new TextWriter(m_output);
  }

  public Writer getErrorWriter(Connection conn)
  {
    return new TextWriter(m_error);
  }

  /** The step's output so far. */
  public String getOutput()
  {
    return m_output.toString();
  }

  /** The step's error text so far. */
  public String getErrorText()
  {
    return m_error.toString();
  }

  /**
   * A nonzero exit code throws RemoteOperationException carrying the exit code and the command
   * output; an unknown agent fails earlier, in getAgentUrl.
   */
  public void executeRemoteCommand(String command, String[] args, String targetName,
                                   String targetType, String username, String password,
                                   String input, String[] output)
    throws RemoteOperationException, CommException, IOException
  {
    EMDClient client = EMDClient.createRemoteEMDClient(getAgentUrl(targetName, targetType));
    RemoteOperationResult result = client.remoteOperation(username, password, command, args, input);
    // Filled before the exit-code check, so a caller that catches the exception below still has
    // the command output.
    if (output != null && output.length > 0)
      output[0] = result.getOutput();
    if (result.getExitCode() != 0)
      throw new RemoteOperationException(command + " on " + targetName + " exited with "
                                         + result.getExitCode() + ": " + result.getOutput());
  }

  /** Asks the destination's agent to fetch the file from the source's agent. */
  public void requestEMDFileTransfer(String sourceTarget, String sourceTargetType,
                                     String destTarget, String destTargetType,
                                     String sourceFile, String sourceCredSetName,
                                     String sourceCredSetOwner, String sourceCredSetType,
                                     String sourceUsername, String sourcePassword,
                                     String destFile, String destCredSetName,
                                     String destCredSetOwner,
                                     String destUsername, String destPassword)
    throws RemoteOperationException, CommException, IOException
  {
    // Resolved before the destination client is made, so an unknown source target fails before the
    // destination agent is contacted; the destination agent then pulls from this URL.
    String sourceUrl = getAgentUrl(sourceTarget, sourceTargetType);
    EMDClient client = EMDClient.createRemoteEMDClient(getAgentUrl(destTarget, destTargetType));
    client.transferFile(sourceUrl, sourceFile, sourceUsername, sourcePassword,
                        destFile, destUsername, destPassword);
  }

  /**
   * Appends one line to the error text and returns the same pair as
   * handleRemoteOperationException; handleIOException differs only in the second value.
   */
  public int[] handleCommException(CommException e)
  {
    m_error.append("Cannot communicate with the agent: ").append(e.getMessage()).append('\n');
    return new int[]{4, 4};
  }

  public int[] handleRemoteOperationException(RemoteOperationException e)
  {
    m_error.append("The remote operation failed: ").append(e.getMessage()).append('\n');
    return new int[]{4, 4};
  }

  public int[] handleIOException(IOException e)
  {
    m_error.append("I/O error: ").append(e.getMessage()).append('\n');
    return new int[]{4, 6};
  }

  /** The URL of the agent that monitors the target, from the repository. */
  private String getAgentUrl(String targetName, String targetType) throws CommException, IOException
  {
    // Each lookup opens its own repository connection, and the finally block closes it on every
    // path, including the missing-agent throw.
    Connection conn = null;
    try
    {
      conn = getConnection();
      String url = EMDClient.getAgentURL(conn, targetName, targetType);
      // A null URL is reported as CommException, so an unknown agent follows the caller's
      // communication-failure path.
      if (url == null)
        throw new CommException("No agent is known for " + targetType + " " + targetName);
      return url;
    }
    catch (SQLException e)
    {
      // The SQLException is wrapped as the cause, so a repository failure surfaces through the
      // IOException path.
      throw new IOException("Cannot read the agent of " + targetName + ": " + e.getMessage(), e);
    }
    finally
    {
      JDBCUtil.close(conn);
    }
  }

  /** Appends what is written to the step's output or error text. */
  private static class TextWriter extends Writer
  {
    private final StringBuffer m_text;

    TextWriter(StringBuffer text)
    {
      m_text = text;
    }

    /**
     * Only this write needs overriding, because java.io.Writer routes its other write methods,
     * such as write(String), through it.
     */
    public void write(char[] cbuf, int off, int len)
    {
      m_text.append(cbuf, off, len);
    }

    /**
     * No-op because each write goes straight into the shared buffer.
     */
    public void flush()
    {
    }

    /**
     * No-op, so the buffer stays readable and open to later writers after a caller closes this
     * one.
     */
    public void close()
    {
    }
  }
}
