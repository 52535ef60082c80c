package oracle.sysman.emSDK.nav;

/**
 * A navigation link: a name, the text shown and the destination URL.
 */
public class Link
{
  private String m_name;
  private String m_text;
  private String m_destination;

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }

  public String getText()
  {
    return m_text;
  }

  public void setText(String text)
  {
    m_text = text;
  }

  public String getDestination()
  {
    return m_destination;
  }

  public void setDestination(String destination)
  {
    m_destination = destination;
  }
}
