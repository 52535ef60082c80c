package oracle.sysman.emo.util.workload;

import java.io.FilterReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An absolute element path (/a/b/c), the part of XPath that a SAX parser can evaluate in one
 * pass: the value is the text of the first element at the path.
 */
public class SAXExpressionSimulator
{
  private final String[] m_steps;

  private SAXExpressionSimulator(String[] steps)
  {
    m_steps = steps;
  }

  /** The expression /name/name...; anything else is refused. */
  public static SAXExpressionSimulator compile(String expression) throws SAXException
  {
    if (expression == null || !expression.matches("(/[\\w.-]+)+"))
      throw new SAXException("Not an absolute element path: " + expression);
    return new SAXExpressionSimulator(expression.substring(1).split("/"));
  }

  /**
   * The text of the first element at the path in the document, or null when there is none.
   * The source's reader is left open, so the caller can reset it and read it again.
   */
  public String evaluate(InputSource source) throws SAXException, IOException
  {
    final List path = new ArrayList();
    final StringBuffer text = new StringBuffer();
    final boolean[] found = new boolean[1];
    DefaultHandler handler = new DefaultHandler()
    {
      public void startElement(String uri, String localName, String qName, Attributes attributes)
      {
        path.add(qName);
      }

      public void characters(char[] ch, int start, int length)
      {
        if (matches())
          text.append(ch, start, length);
      }

      public void endElement(String uri, String localName, String qName) throws SAXException
      {
        if (matches())
        {
          found[0] = true;
          throw new SAXException("found");
        }
        path.remove(path.size() - 1);
      }

      private boolean matches()
      {
        if (path.size() != m_steps.length)
          return false;
        for (int i = 0; i < m_steps.length; i++)
          if (!m_steps[i].equals(path.get(i)))
            return false;
        return true;
      }
    };
    InputSource open = source;
    if (source.getCharacterStream() != null)
    {
      open = new InputSource(new FilterReader(source.getCharacterStream())
      {
        public void close()
        {
        }
      });
    }
    try
    {
      SAXParserFactory.newInstance().newSAXParser().parse(open, handler);
    }
    catch (SAXException e)
    {
      if (!found[0])
        throw e;
    }
    catch (ParserConfigurationException e)
    {
      throw new SAXException(e);
    }
    return found[0] ? text.toString().trim() : null;
  }
}
