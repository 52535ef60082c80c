package oracle.sysman.emSDK.page.msg;

import java.io.Serializable;

/**
 * A message one page hands to the next: its body is an InformationMessage, an ErrorMessage or
 * data (e.g. a map of values a popup selected).
 */
public class InterPageMessage implements Serializable
{
    private Object m_body;

    public Object getBody() { return m_body; }
    public void setBody(Object body) { m_body = body; }
}
