package oracle.sysman.emSDK.intg;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * The pages that areas offer each other, by key (ALERT_DETAILS, CREATE_BLACKOUT ...).
 * The registry integration.properties gives each key its page path below the console
 * servlet; a page's URL carries the properties as parameters.
 */
public class IntegrationManager
{
  private static final IntegrationManager s_instance = new IntegrationManager();
  private final Properties m_pages = new Properties();

  private IntegrationManager()
  {
    try (InputStream in = IntegrationManager.class.getResourceAsStream("/integration.properties"))
    {
      if (in != null)
        m_pages.load(in);
    }
    catch (IOException e)
    {
      throw new IllegalStateException("cannot read integration.properties", e);
    }
  }

  public static IntegrationManager getInstance(ServletContext context)
  {
    return s_instance;
  }

  /** The URL of the page registered under the key, with the properties as parameters. */
  public static String getPageURL(ServletContext context, HttpServletRequest request, String pageKey, Map properties)
  {
    return s_instance.getPageURLGenerator(context, request, pageKey, properties).getURL(context, request, properties);
  }

  /** The page keys registered as related links of the page key (entry pageKey.related = key,key). */
  public String[] getRelatedPageKeys(String pageKey)
  {
    String keys = m_pages.getProperty(pageKey + ".related");
    return (keys == null) ? new String[0] : keys.trim().split("\\s*,\\s*");
  }

  /**
   * The generator registered under the key: an instance of the URLGenerator class named by
   * the entry pageKey.class, else the generator of the page registered under the key.
   */
  public URLGenerator getPageURLGenerator(String pageKey)
  {
    String className = m_pages.getProperty(pageKey + ".class");
    if (className == null)
      return getPageURLGenerator(null, null, pageKey, null);
    try
    {
      return (URLGenerator) Class.forName(className).newInstance();
    }
    catch (Exception e)
    {
      throw new IllegalStateException("cannot make the URL generator " + className, e);
    }
  }

  /** The generator of the home page of a target type (entry TARGET_HOMEPAGE.type), or null. */
  public URLGenerator getTargetURLGenerator(String targetType)
  {
    String pageKey = "TARGET_HOMEPAGE." + targetType;
    return (m_pages.getProperty(pageKey) == null) ? null : getPageURLGenerator(null, null, pageKey, null);
  }

  /** The generator of the page registered under the key. */
  public URLGenerator getPageURLGenerator(ServletContext context, HttpServletRequest request, String pageKey, Map properties)
  {
    final String page = m_pages.getProperty(pageKey);
    if (page == null)
      throw new IllegalArgumentException("no integrated page " + pageKey);
    return new URLGenerator()
    {
      public String getURL(ServletContext context, HttpServletRequest request, Map properties)
      {
        return URLUtil.getURL(request.getContextPath() + "/console/" + page, properties);
      }
    };
  }
}
