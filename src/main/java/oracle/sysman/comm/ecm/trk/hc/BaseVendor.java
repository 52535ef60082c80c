package oracle.sysman.comm.ecm.trk.hc;

import oracle.xml.parser.v2.XMLDocument;

/**
 * One vendor software entry of a host configuration: a <VENDOR_SOFTWARE> document.
 */
public class BaseVendor
{
    private final XMLDocument m_document;

    public BaseVendor(XMLDocument document)
    {
        m_document = document;
    }

    public XMLDocument getDocument()
    {
        return m_document;
    }
}
