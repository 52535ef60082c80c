package oracle.sysman.emSDK.emd.comm;

/**
 * The agent was reached but refused or failed a remote command or file transfer.
 */
public class RemoteOperationException extends Exception
{
  public RemoteOperationException(String message)
  {
    super(message);
  }
}
