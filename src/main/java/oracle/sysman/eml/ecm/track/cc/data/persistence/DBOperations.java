package oracle.sysman.eml.ecm.track.cc.data.persistence;

import java.sql.SQLException;
import java.sql.Types;

import oracle.jdbc.OracleConnection;
import oracle.sql.RAW;
import oracle.sysman.eml.ecm.track.RepositoryOperationException;
import oracle.sysman.eml.ecm.track.TrackUtilities;

/**
 * Repository operations shared by the snapshot components.
 */
public class DBOperations
{
    /** The host configuration tables are named after their documents' root element. */
    static final String TABLE_PREFIX = "MGMT_HC_";

    private static final String GET_GMT_OFFSET =
        "BEGIN ? := ECM_SNAPSHOT.GET_GMT_OFFSET(?); END;";

    /** The GMT offset of the snapshot's host, stored with each row of the snapshot. */
    public static String getGMToffset(OracleConnection conn, RAW snapshotId)
        throws RepositoryOperationException
    {
        try
        {
            return (String) TrackUtilities.executeCallableStatement(conn, GET_GMT_OFFSET,
                new int[] { Types.BINARY }, new Object[] { snapshotId }, Types.VARCHAR);
        }
        catch (SQLException e)
        {
            throw new RepositoryOperationException(e.getMessage());
        }
    }
}
