package oracle.sysman.emSDK.util.check;

/** A value failed a check, e.g. a name that is not a supported SQL name. */
public class CheckFailedException extends RuntimeException
{
  public CheckFailedException(String message)
  {
    super(message);
  }
}
