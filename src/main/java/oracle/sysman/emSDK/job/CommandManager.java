package oracle.sysman.emSDK.job;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.RemoteOperationException;

/**
 * What the job system offers a running command (CommandExecutor): a repository connection, the
 * step's output and error text, and the commands and file transfers it runs through the
 * management agents of its targets.
 */
public interface CommandManager
{
  /** A repository connection of the command's own; the command closes it. */
  public Connection getConnection() throws SQLException;

  /** The id of the running step. */
  public long getStepId();

  /** A writer that appends to the step's output; closing it ends this piece of output. */
  public Writer getOutputWriter(Connection conn) throws SQLException;

  /** A writer that appends to the step's error text. */
  public Writer getErrorWriter(Connection conn) throws SQLException;

  /**
   * Runs command with args on the host of the target (through the target's agent) as the given
   * user; input, if not null, is the command's standard input. output[0] receives the output.
   * A command that exits non-zero throws RemoteOperationException.
   */
  public void executeRemoteCommand(String command, String[] args, String targetName,
                                   String targetType, String username, String password,
                                   String input, String[] output)
    throws RemoteOperationException, CommException, IOException;

  /**
   * Copies sourceFile on the source target's host to destFile on the destination target's host,
   * with the user and password of each side. The credential set arguments name stored
   * credentials to use instead of a user and password; this manager takes user and password.
   */
  public void requestEMDFileTransfer(String sourceTarget, String sourceTargetType,
                                     String destTarget, String destTargetType,
                                     String sourceFile, String sourceCredSetName,
                                     String sourceCredSetOwner, String sourceCredSetType,
                                     String sourceUsername, String sourcePassword,
                                     String destFile, String destCredSetName,
                                     String destCredSetOwner,
                                     String destUsername, String destPassword)
    throws RemoteOperationException, CommException, IOException;

  /** Writes the agent communication failure to the error text; returns the status pair. */
  public int[] handleCommException(CommException e);
}
