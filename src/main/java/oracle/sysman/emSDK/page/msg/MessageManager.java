package oracle.sysman.emSDK.page.msg;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Passes InterPageMessages between pages of a session: appendToURL keeps the message in the
 * session and adds its id to the URL of the next page, which consumes it once.
 */
public class MessageManager
{
    /** The request parameter carrying the id of a message. */
    public static final String MESSAGE_ID = "ipmsgid";
    private static final String SESSION_KEY = MessageManager.class.getName();

    private final HttpSession m_session;

    private MessageManager(HttpSession session)
    {
        m_session = session;
    }

    public static MessageManager getInstance(HttpSession session)
    {
        return new MessageManager(session);
    }

    public static MessageManager getInstance(HttpServletRequest request)
    {
        return new MessageManager(request.getSession());
    }

    /** Keeps the message for the page the URL leads to and returns the URL with its id. */
    public String appendToURL(String url, InterPageMessage message)
    {
        String id;
        synchronized (m_session)
        {
            Map messages = getMessages(m_session);
            id = String.valueOf(messages.size() + 1) + "-" + System.identityHashCode(message);
            messages.put(id, message);
        }
        return url + (url.indexOf('?') < 0 ? '?' : '&') + MESSAGE_ID + "=" + id;
    }

    /** The message the request's URL names, removed from the session; null when none. */
    public static InterPageMessage consumeMessage(HttpServletRequest request)
    {
        String id = request.getParameter(MESSAGE_ID);
        HttpSession session = request.getSession(false);
        if (id == null || session == null)
            return null;
        synchronized (session)
        {
            return (InterPageMessage)getMessages(session).remove(id);
        }
    }

    private static Map getMessages(HttpSession session)
    {
        Map messages = (Map)session.getAttribute(SESSION_KEY);
        if (messages == null)
        {
            messages = new HashMap();
            session.setAttribute(SESSION_KEY, messages);
        }
        return messages;
    }
}
