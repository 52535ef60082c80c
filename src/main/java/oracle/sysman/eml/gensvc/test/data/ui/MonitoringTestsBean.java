/*
 * Holds the test list of one generic service for a settings form. load fills it from the
 * emd_mntr.get_service_tests cursor in the client's language, and save writes each row back
 * through emd_mntr.set_service_test. load must run before save, because save takes the service
 * name and type from the last load and otherwise passes nulls. Both methods wrap SQL failures in
 * GenSvcException and leave the commit to the caller.
 */
package oracle.sysman.eml.gensvc.test.data.ui;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.eml.ecm.policy.util.PolicyJspUtil;
import oracle.sysman.eml.gensvc.GenSvcException;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The tests of a generic service (its remote monitoring) on the Tests tab of the service's
 * monitoring settings: each test with its type, collection frequency and enabled flag, loaded
 * from and saved to the repository.
 */
public class MonitoringTestsBean
{
    private String m_formName;
    private String m_serviceName;
    private String m_serviceType;
    /**
     * Starts empty, so getTests never returns null; each load replaces the list rather than
     * appending to it.
     */
    private GenDataObjectList m_tests = new GenDataObjectList(false);

    public String getFormName() { return m_formName; }
    public void setFormName(String formName) { m_formName = formName; }

    /** The tests, one row each: testName, testType, collectionFrequency, isEnabled. */
    public GenDataObjectList getTests() { return m_tests; }

    public void load(HttpServletRequest request, Connection conn, String name, String type) throws GenSvcException
    {
        // The country and language for the procedure come from the client locale, with the country
        // taken through PolicyJspUtil.
        Locale locale = NLSUtil.getClientLocale(request, 1);
        load(PolicyJspUtil.getCountry(locale), locale.getLanguage(), conn, name, type);
    }

    public void load(String country, String language, Connection conn, String name, String type) throws GenSvcException
    {
        m_serviceName = name;
        m_serviceType = type;
        // Because the list is replaced before the query runs, a load that fails keeps the rows
        // read so far, not the rows of an earlier load.
        m_tests = new GenDataObjectList(false);
        OracleCallableStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = (OracleCallableStatement)conn.prepareCall("begin emd_mntr.get_service_tests(?,?,?,?,?); end;");
            stmt.setString(1, name);
            stmt.setString(2, type);
            stmt.setString(3, language);
            stmt.setString(4, country);
            // Parameter 5 is an out cursor over the service's tests, read through the
            // Oracle-specific getCursor.
            stmt.registerOutParameter(5, OracleTypes.CURSOR);
            stmt.execute();
            rs = stmt.getCursor(5);
            while (rs.next())
            {
                DictionaryData row = new DictionaryData();
                // These keys are the ones save reads back, so renaming one means changing both
                // places.
                row.put("testName", rs.getString("test_name"));
                row.put("testType", rs.getString("test_type"));
                row.put("collectionFrequency", rs.getString("collection_frequency"));
                row.put("isEnabled", rs.getString("is_enabled"));
                m_tests.addItem(row);
            }
        }
        catch (SQLException e)
        {
            throw new GenSvcException("cannot load the tests of " + name, e);
        }
        finally
        {
            JDBCUtil.close(stmt, rs);
        }
    }

    /** Writes every test's frequency and enabled flag on the caller's connection. */
    public void save(Connection conn) throws GenSvcException
    {
        CallableStatement stmt = null;
        try
        {
            stmt = conn.prepareCall("begin emd_mntr.set_service_test(?,?,?,?,?); end;");
            // One prepared call is reused for every row, with all five parameters rebound each
            // time. If a row fails, the rows already executed stay in the caller's transaction.
            for (Iterator it = m_tests.getItems().iterator(); it.hasNext();)
            {
                DictionaryData row = (DictionaryData)it.next();
                stmt.setString(1, m_serviceName);
                stmt.setString(2, m_serviceType);
                stmt.setString(3, (String)row.get("testName"));
                // The frequency and the flag are passed on as the same strings that load read.
                stmt.setString(4, (String)row.get("collectionFrequency"));
                stmt.setString(5, (String)row.get("isEnabled"));
                stmt.execute();
            }
        }
        catch (SQLException e)
        {
            throw new GenSvcException("cannot save the tests of " + m_serviceName, e);
        }
        finally
        {
            JDBCUtil.close(stmt);
        }
    }
}
