package oracle.sysman.emSDK.emd.comm;

/**
 * The management agent could not be reached, or its answer could not be read.
 */
public class CommException extends Exception
{
  public CommException(String message)
  {
    super(message);
  }

  public CommException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
