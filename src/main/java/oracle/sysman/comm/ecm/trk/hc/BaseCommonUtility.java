package oracle.sysman.comm.ecm.trk.hc;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Helpers shared by the configuration collection classes.
 */
public class BaseCommonUtility
{
    /** Parses the XML text into a document. */
    public static XMLDocument convertToXml(String xml) throws Exception
    {
        Document parsed = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(xml)));
        XMLDocument doc = new XMLDocument();
        doc.appendChild(doc.importNode(parsed.getDocumentElement(), true));
        return doc;
    }
}
