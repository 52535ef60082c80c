package oracle.sysman.emSDK.page.msg;

import java.io.Serializable;

/** An error text for the next page's message box. */
public class ErrorMessage implements Serializable
{
    private String m_text;

    public String getText() { return m_text; }

    public void setText(String text) { m_text = text; }
}
