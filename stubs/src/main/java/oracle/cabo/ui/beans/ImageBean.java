/*
 * Stand-in for the UI framework's (oracle.cabo) image: a source URL and a short description.
 */
package oracle.cabo.ui.beans;

public class ImageBean extends BaseWebBean
{
  public void setSource(String source)
  {
    setAttributeValue("source", source);
  }

  public void setShortDesc(String shortDesc)
  {
    setAttributeValue("shortDesc", shortDesc);
  }
}
