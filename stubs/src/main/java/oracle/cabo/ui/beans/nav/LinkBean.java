/*
 * Stand-in for the UI framework's (oracle.cabo) link: text, destination and style.
 */
package oracle.cabo.ui.beans.nav;

import oracle.cabo.style.CSSStyle;
import oracle.cabo.ui.beans.BaseWebBean;
import oracle.cabo.ui.data.DataBoundValue;

public class LinkBean extends BaseWebBean
{
  public void setText(String text)
  {
    setAttributeValue("text", text);
  }

  public void setDestination(String destination)
  {
    setAttributeValue("destination", destination);
  }

  public void setTextBinding(String key)
  {
    setAttributeValue("text", new DataBoundValue(key));
  }

  public void setDestinationBinding(String key)
  {
    setAttributeValue("destination", new DataBoundValue(key));
  }

  public void setInlineStyle(CSSStyle style)
  {
    // Stores the style's CSS text, where the framework's bean keeps the CSSStyle object itself.
    setAttributeValue("inlineStyle", style == null ? null : style.toString());
  }
}
