package oracle.sysman.comm.ecm.trk.hc;

import java.io.IOException;

import oracle.xml.parser.v2.XMLDocument;

import org.xml.sax.SAXException;

/**
 * Builds vendor software components; a subclass supplies the concrete component, array and
 * entry types.
 */
public abstract class BaseVendorComponentType
{
    protected abstract BaseVendorComponent createVendorComponentObject(BaseVendor[] vendors);

    protected abstract BaseVendor[] createVendorArrayObject(int size);

    protected abstract BaseVendor createVendorObject(XMLDocument vendor)
        throws SAXException, IOException;
}
