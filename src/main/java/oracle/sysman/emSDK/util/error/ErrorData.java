package oracle.sysman.emSDK.util.error;

/**
 * One error to show on a page: its label and message for the page's message box, the anchor
 * and component it belongs to, and the inline message shown at that component, with the keys
 * under which the page finds the inline message and its type.
 */
public class ErrorData
{
    private final boolean m_isWarning;
    private final String m_label;
    private final String m_message;
    private final String m_anchor;
    private final String m_component;
    private final String m_inlineMessageKey;
    private final String m_inlineMessage;
    private final String m_messageTypeKey;

    public ErrorData(boolean isWarning, String label, String message, String anchor, String component,
                     String inlineMessageKey, String inlineMessage, String messageTypeKey)
    {
        m_isWarning = isWarning;
        m_label = label;
        m_message = message;
        m_anchor = anchor;
        m_component = component;
        m_inlineMessageKey = inlineMessageKey;
        m_inlineMessage = inlineMessage;
        m_messageTypeKey = messageTypeKey;
    }

    public boolean getIsWarning() { return m_isWarning; }
    public String getLabel() { return m_label; }
    public String getMessage() { return m_message; }
    public String getAnchor() { return m_anchor; }
    public String getComponent() { return m_component; }
    public String getInlineMessageKey() { return m_inlineMessageKey; }
    public String getInlineMessage() { return m_inlineMessage; }
    public String getMessageTypeKey() { return m_messageTypeKey; }
}
