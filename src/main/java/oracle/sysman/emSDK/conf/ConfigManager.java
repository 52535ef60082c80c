package oracle.sysman.emSDK.conf;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * The console's settings: emoms.properties from the class path, where every key
 * can be overridden by a system property of the same name.
 */
public class ConfigManager
{
  private static ConfigManager s_instance;

  private final Properties m_props = new Properties();

  private ConfigManager()
  {
    try (InputStream in = ConfigManager.class.getResourceAsStream("/emoms.properties"))
    {
      if (in != null)
        m_props.load(in);
    }
    catch (IOException e)
    {
      throw new IllegalStateException("cannot read emoms.properties", e);
    }
  }

  public static synchronized ConfigManager getInstance(ServletContext context)
  {
    if (s_instance == null)
      s_instance = new ConfigManager();
    return s_instance;
  }

  public String getProperty(String name)
  {
    return System.getProperty(name, m_props.getProperty(name));
  }
}
