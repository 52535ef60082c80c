package oracle.sysman.eml.ecm.track;

import oracle.jdbc.OracleConnection;
import oracle.sql.RAW;

/**
 * One component of a configuration snapshot (e.g. a host's vendor software), as imported from
 * the agent's XML or read back from the repository.
 */
public interface SnapshotComponentInterface
{
    /** Stores the component as part of the snapshot snapshotId. */
    public void saveIntoRepository(OracleConnection connection, RAW snapshotId)
        throws RepositoryOperationException;
}
