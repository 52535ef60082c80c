/*
 * Stand-in for the UI framework's (oracle.cabo) bundle data object: a message bundle's
 * texts selected by key.
 */
package oracle.cabo.ui.data;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;

public class BundleDataObject implements DataObject
{
  private final ResourceBundle m_bundle;

  public BundleDataObject(ResourceBundle bundle)
  {
    m_bundle = bundle;
  }

  /** The text of the key, or null when the bundle has none. */
  public Object selectValue(RenderingContext context, Object select)
  {
    try
    {
      return m_bundle.getString(String.valueOf(select));
    }
    catch (MissingResourceException e)
    {
      return null;
    }
  }

  public String getBundleName()
  {
    return m_bundle.getClass().getName();
  }
}
