package oracle.sysman.eml.ecm.track;

import oracle.jdbc.OracleConnection;
import oracle.sql.RAW;

import org.xml.sax.Locator;

/**
 * A kind of snapshot component: builds components of that kind from XML or from the
 * repository, for the target types it handles.
 */
public interface SnapshotComponentTypeInterface
{
    /** The target types whose snapshots hold this component (e.g. "host"). */
    public String[] getHandledTargetTypes();

    /** The component held in the XML text, or null if there is none. */
    public SnapshotComponentInterface importSnapshotComponent(String xml);

    /** The SAX handler that imports this component, or null if it is imported from text. */
    public SnapshotComponentDefaultXMLHandler getXMLHandler(Locator locator);

    /** The component as stored for the snapshot regionId. */
    public SnapshotComponentInterface retrieve(OracleConnection conn, RAW regionId)
        throws RepositoryOperationException;
}
