/*
 * Turns one XML document into one repository row and runs it as a single parameterized INSERT. The
 * root element picks the table and each child element a column, and the snapshot id and the
 * caller's extra columns are added.
 */
package oracle.sysman.eml.ecm.track.cc.data.persistence;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OracleConnection;
import oracle.sql.RAW;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stores a snapshot document in the repository table named after its root element.
 */
public class InsertComponent
{
    /**
     * Inserts one row into MGMT_HC_<root element>: the snapshot id, one column per child element
     * of the root (the element's text), and one column per entry of extraColumns.
     */
    public static void insertXMLDocIntoSchema(OracleConnection conn, XMLDocument doc, RAW snapshotId,
                                              HashMap extraColumns)
        throws InsertFailureException
    {
        Element root = doc.getDocumentElement();
        List columns = new ArrayList();
        List values = new ArrayList();
        columns.add("SNAPSHOT_GUID");
        values.add(snapshotId);
        for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling())
        {
            // Only element children become columns, so whitespace text and comments between them
            // are skipped. A repeated element name puts the same column into the statement twice.
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                columns.add(child.getNodeName());
                values.add(child.getTextContent());
            }
        }
        // extraColumns must not be null, and an empty map adds nothing. HashMap order does no
        // harm, because each name and its value are appended as a pair.
        for (Iterator it = extraColumns.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            columns.add(e.getKey());
            values.add(e.getValue());
        }

        StringBuffer sql = new StringBuffer("INSERT INTO ").append(DBOperations.TABLE_PREFIX)
            .append(root.getTagName()).append(" (");
        StringBuffer binds = new StringBuffer();
        // For a root APP with children NAME and VERSION and one extra column GMT_OFFSET, this
        // builds INSERT INTO MGMT_HC_APP (SNAPSHOT_GUID, NAME, VERSION, GMT_OFFSET) VALUES (?, ?,
        // ?, ?).
        for (int i = 0; i < columns.size(); i++)
        {
            sql.append(i > 0 ? ", " : "").append(columns.get(i));
            binds.append(i > 0 ? ", ?" : "?");
        }
        sql.append(") VALUES (").append(binds).append(")");

        PreparedStatement stmt = null;
        try
        {
            stmt = conn.prepareStatement(sql.toString());
            for (int i = 0; i < values.size(); i++)
            {
                // Bind positions are 1-based, so values.get(0), the snapshot id, goes into the
                // first placeholder.
                stmt.setObject(i + 1, values.get(i));
            }
            stmt.executeUpdate();
        }
        catch (SQLException e)
        {
            throw new InsertFailureException("Insert into " + DBOperations.TABLE_PREFIX + root.getTagName()
                                             + " failed: " + e.getMessage());
        }
        finally
        {
            JDBCUtil.close(stmt);
        }
    }
}
