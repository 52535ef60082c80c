/*
 * Stand-in for the vendor XML parser's DOM document (oracle.xml.parser.v2): a document
 * built on the JDK's DOM implementation, with the Document members the product calls.
 */
package oracle.xml.parser.v2;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class XMLDocument
{
  private final Document m_document;

  /** An empty document. */
  public XMLDocument()
  {
    try
    {
      m_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }
    catch (ParserConfigurationException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public Element getDocumentElement()
  {
    return m_document.getDocumentElement();
  }

  public Element createElement(String tagName)
  {
    return m_document.createElement(tagName);
  }

  public Text createTextNode(String data)
  {
    return m_document.createTextNode(data);
  }

  public Node importNode(Node node, boolean deep)
  {
    return m_document.importNode(node, deep);
  }

  public Node appendChild(Node child)
  {
    return m_document.appendChild(child);
  }
}
