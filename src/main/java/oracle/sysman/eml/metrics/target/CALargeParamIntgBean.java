package oracle.sysman.eml.metrics.target;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.job.MultiTaskJob;

/**
 * Carries the large parameters of a corrective action that can only be stored once the job
 * exists: the editing pages register a callback per parameter, and after the job is created or
 * edited the job id is set and the callbacks run on the same connection.
 */
public class CALargeParamIntgBean
{
    /** Stores one large parameter of the job. */
    public interface Callback
    {
        void perform(HttpServletRequest request, Connection conn, String jobId) throws SQLException;
    }

    /** The multitask job the parameters belong to, when the action is a multitask job. */
    public static class MTJobMetaInfo
    {
        private MultiTaskJob m_multiTaskJob;

        public MultiTaskJob getMultiTaskJob() { return m_multiTaskJob; }
        public void setMultiTaskJob(MultiTaskJob multiTaskJob) { m_multiTaskJob = multiTaskJob; }
    }

    private String m_jobId;
    private final List m_callbacks = new ArrayList();
    private final MTJobMetaInfo m_mtJobMetaInfo = new MTJobMetaInfo();

    public void setJobId(String jobId) { m_jobId = jobId; }
    public MTJobMetaInfo getMTJobMetaInfo() { return m_mtJobMetaInfo; }

    public void addCallback(Callback callback)
    {
        m_callbacks.add(callback);
    }

    /** Runs the registered callbacks with the job id. */
    public void performCallbacks(HttpServletRequest request, Connection conn) throws SQLException
    {
        for (Iterator it = m_callbacks.iterator(); it.hasNext();)
            ((Callback)it.next()).perform(request, conn, m_jobId);
    }
}
