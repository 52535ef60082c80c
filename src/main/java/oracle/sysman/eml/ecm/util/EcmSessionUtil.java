package oracle.sysman.eml.ecm.util;

import javax.servlet.http.HttpSession;

import oracle.cabo.servlet.BajaContext;
import oracle.cabo.servlet.Page;
import oracle.cabo.servlet.event.EventResult;
import oracle.cabo.servlet.ui.UIEventResult;
import oracle.cabo.ui.data.MessageData;

/**
 * Session and message helpers of the configuration management pages: an event's outcome is
 * shown as a message on the page the event was raised on.
 */
public class EcmSessionUtil
{
  public static HttpSession getHttpSession(BajaContext context)
  {
    return context.getServletRequest().getSession(true);
  }

  /** The page again, showing the error message (and the throwable's message as its detail). */
  public static EventResult createErrorMessage(BajaContext context, Page page, String message, Throwable t)
  {
    MessageData data = new MessageData();
    data.addError(null, message, (t == null) ? null : t.getMessage());
    return withMessages(page, data);
  }

  /** The page again, showing the information message. */
  public static EventResult createInfoMessage(Page page, String header, String tag, String message, String detail)
  {
    MessageData data = new MessageData();
    data.addInfo(tag, (header == null) ? message : header + ": " + message, detail);
    return withMessages(page, data);
  }

  private static EventResult withMessages(Page page, MessageData data)
  {
    UIEventResult result = new UIEventResult(page);
    result.setDataProvider(data.toDataProvider());
    return result;
  }
}
