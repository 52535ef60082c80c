package oracle.sysman.emSDK.svlt;

/**
 * Where a page handler sends the browser next: a redirect to a URL, or a forward
 * that renders another page file with the current request.
 */
public class PageForward
{
  private final String m_url;
  private final boolean m_redirect;

  public PageForward(String url, boolean redirect)
  {
    m_url = url;
    m_redirect = redirect;
  }

  public String getURL()
  {
    return m_url;
  }

  public boolean isRedirect()
  {
    return m_redirect;
  }
}
