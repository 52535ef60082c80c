package oracle.sysman.eml.ecm.track.cc.data.hc;

import oracle.sysman.comm.ecm.trk.hc.BaseVendor;
import oracle.xml.parser.v2.XMLDocument;

/**
 * One vendor software entry of a host snapshot, as read back from the repository.
 */
public class Vendor extends BaseVendor
{
    public Vendor(XMLDocument document)
    {
        super(document);
    }
}
