package oracle.sysman.eml.ecm.track;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX handlers that import a snapshot component while its XML is parsed.
 */
public class SnapshotComponentDefaultXMLHandler extends DefaultHandler
{
}
