package oracle.sysman.emSDK.page.msg;

import java.io.Serializable;

/** A confirmation or information text for the next page's message box. */
public class InformationMessage implements Serializable
{
    private String m_text;

    public String getText() { return m_text; }
    public void setText(String text) { m_text = text; }
}
