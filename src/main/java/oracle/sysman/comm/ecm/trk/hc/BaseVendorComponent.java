package oracle.sysman.comm.ecm.trk.hc;

/**
 * The vendor software part of a host configuration, held either as the XML text of its
 * <VENDOR_SOFTWARE> entries (when imported) or as one BaseVendor per entry (when read back).
 */
public class BaseVendorComponent
{
    /** The XML text of the entries, or null when the component holds subcomponents. */
    protected String m_xmlString;

    private final BaseVendor[] m_snapshotSubcomponents;

    public BaseVendorComponent(BaseVendor[] snapshotSubcomponents)
    {
        m_snapshotSubcomponents = snapshotSubcomponents;
    }

    public BaseVendorComponent(String xmlString)
    {
        m_xmlString = xmlString;
        m_snapshotSubcomponents = null;
    }

    public BaseVendor[] getSnapshotSubcomponents()
    {
        return m_snapshotSubcomponents;
    }
}
