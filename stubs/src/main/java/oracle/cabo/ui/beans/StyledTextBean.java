/*
 * Stand-in for the UI framework's (oracle.cabo) styled text: a text with a style class.
 */
package oracle.cabo.ui.beans;

import oracle.cabo.ui.data.DataBoundValue;

public class StyledTextBean extends BaseWebBean
{
  public StyledTextBean()
  {
  }

  public StyledTextBean(String text, String styleClass)
  {
    setAttributeValue("text", text);
    setAttributeValue("styleClass", styleClass);
  }

  public void setText(String text)
  {
    setAttributeValue("text", text);
  }

  public void setTextBinding(String key)
  {
    setAttributeValue("text", new DataBoundValue(key));
  }

  public void setStyleClass(String styleClass)
  {
    setAttributeValue("styleClass", styleClass);
  }
}
