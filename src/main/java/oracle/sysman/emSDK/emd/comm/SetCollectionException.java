package oracle.sysman.emSDK.emd.comm;

/**
 * The agent refused the collection settings of one item.
 */
public class SetCollectionException extends Exception
{
  private final String m_itemName;

  public SetCollectionException(String itemName, String message)
  {
    super(message);
    m_itemName = itemName;
  }

  public String getItemName()
  {
    return m_itemName;
  }
}
