/*
 * Stand-in for the UI framework's (oracle.cabo) labeled field layout: children in
 * label, field pairs.
 */
package oracle.cabo.ui.beans.layout;

import oracle.cabo.ui.beans.BaseWebBean;

public class LabeledFieldLayoutBean extends BaseWebBean
{
  public void setLabelWidth(String width)
  {
    setAttributeValue("labelWidth", width);
  }
}
