/*
 * Stand-in for the UI framework's (oracle.cabo) spacer: empty room of a width.
 */
package oracle.cabo.ui.beans.layout;

import oracle.cabo.ui.beans.BaseWebBean;

public class SpacerBean extends BaseWebBean
{
  public void setWidth(String width)
  {
    setAttributeValue("width", width);
  }

  public void setWidth(int width)
  {
    setWidth(Integer.toString(width));
  }
}
