package oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx;

/**
 * A databean could not get its data.
 */
public class GetDataException extends Exception
{
  public GetDataException()
  {
  }
}
