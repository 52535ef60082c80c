/*
 * Stand-in for the UI framework's (oracle.cabo) message data: the info, warning and error
 * messages a page shows, collected in order and handed to the page as a data object.
 */
package oracle.cabo.ui.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageData
{
  private final List m_messages = new ArrayList();

  public void addInfo(String tag, String message, String detail)
  {
    add("info", tag, message, detail, null);
  }

  public void addWarning(String tag, String message, String detail)
  {
    add("warning", tag, message, detail, null);
  }

  public void addError(String tag, String message, String detail)
  {
    add("error", tag, message, detail, null);
  }

  /** An error with a header text above it; the last argument is not used. */
  public void addError(String tag, String message, String detail, String header, Object unused)
  {
    add("error", tag, message, detail, header);
  }

  /** The messages in order, each a map (type, tag, message, detail, header). */
  public List getMessages()
  {
    return m_messages;
  }

  /** The messages as a data object: key "messages", a list of maps (type, tag, message, ...). */
  public DataObject toDataProvider()
  {
    return new DictionaryData("messages", m_messages);
  }

  private void add(String type, String tag, String message, String detail, String header)
  {
    Map m = new LinkedHashMap();
    m.put("type", type);
    m.put("tag", tag);
    m.put("message", message);
    m.put("detail", detail);
    m.put("header", header);
    m_messages.add(m);
  }
}
