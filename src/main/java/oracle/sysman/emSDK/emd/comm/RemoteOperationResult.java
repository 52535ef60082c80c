package oracle.sysman.emSDK.emd.comm;

/**
 * What a remote command run by the agent gave back: its exit code and its output.
 */
public class RemoteOperationResult
{
  private final int m_exitCode;
  private final String m_output;

  public RemoteOperationResult(int exitCode, String output)
  {
    m_exitCode = exitCode;
    m_output = output;
  }

  public int getExitCode()
  {
    return m_exitCode;
  }

  public String getOutput()
  {
    return m_output;
  }
}
