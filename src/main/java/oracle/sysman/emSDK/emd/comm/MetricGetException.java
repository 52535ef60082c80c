package oracle.sysman.emSDK.emd.comm;

/**
 * The agent knows the target and metric but could not collect it.
 */
public class MetricGetException extends Exception
{
  public MetricGetException(String message)
  {
    super(message);
  }
}
