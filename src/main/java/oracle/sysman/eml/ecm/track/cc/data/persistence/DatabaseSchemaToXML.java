/*
 * Rebuilds snapshot documents from the rows of a host configuration table, turning each column
 * name into an element and each value into its text, so a stored snapshot can be read as XML
 * again.
 */
package oracle.sysman.eml.ecm.track.cc.data.persistence;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.sql.RAW;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Element;

/**
 * Reads a snapshot's stored documents back: the inverse of InsertComponent.
 */
public class DatabaseSchemaToXML
{
    /**
     * One document per row of MGMT_HC_<rootElement> for the snapshot: the root element holding
     * one child element per non-null column (the snapshot id left out).
     */
    public static Vector convertToXML(OracleConnection conn, RAW snapshotId, String rootElement)
        throws SQLException
    {
        Vector docs = new Vector();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            // The table name is concatenated from rootElement, so rootElement must be a plain
            // table suffix; only the snapshot id is a bind value.
            stmt = conn.prepareStatement("SELECT * FROM " + DBOperations.TABLE_PREFIX + rootElement
                                         + " WHERE SNAPSHOT_GUID = ?");
            stmt.setObject(1, snapshotId);
            rs = stmt.executeQuery();
            ResultSetMetaData meta = rs.getMetaData();
            // When no rows match the snapshot, the result is an empty Vector.
            while (rs.next())
            {
                XMLDocument doc = new XMLDocument();
                Element root = doc.createElement(rootElement);
                doc.appendChild(root);
                for (int i = 1; i <= meta.getColumnCount(); i++)
                {
                    // Upper-cased so that element names do not depend on the case the driver
                    // reports; a column VERSION gives an element VERSION, whatever case the
                    // element had when it was inserted.
                    String column = meta.getColumnName(i).toUpperCase();
                    String value = rs.getString(i);
                    if (value != null && !column.equals("SNAPSHOT_GUID"))
                    {
                        Element e = doc.createElement(column);
                        e.appendChild(doc.createTextNode(value));
                        root.appendChild(e);
                    }
                }
                docs.add(doc);
            }
            return docs;
        }
        finally
        {
            JDBCUtil.close(stmt, rs);
        }
    }
}
