/*
 * Page-event entry points that refresh a host's configuration from the UI. createSnapshot hands
 * the work to a RefreshHostConfigProgressPage set up with a new ProcessBean. refreshHostConfig
 * refreshes directly on a connection from the servlet context, increments a feature-usage counter,
 * and returns the snapshot view from SnapshotViewController.
 */
package oracle.sysman.eml.ecm.track;

import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.servlet.BajaContext;
import oracle.cabo.servlet.Page;
import oracle.cabo.servlet.event.EventResult;
import oracle.cabo.servlet.event.PageEvent;
import oracle.cabo.servlet.xml.UIXPageBroker;
import oracle.jdbc.OracleConnection;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.page.prog.ProcessBean;
import oracle.sysman.eml.ecm.track.view.RefreshHostConfigProgressPage;
import oracle.sysman.eml.ecm.util.EcmUtil;

import org.apache.log4j.Category;

/**
 * The class responsible for creating snapshots by refreshing the host configuration.
 */
public class
SnapshotDesc extends UIXPageBroker implements Constants
{
    private static final Category s_log  =
      Category.getInstance(SnapshotDesc.class.getName());

    public
    static EventResult
    createSnapshot(BajaContext context, Page page, PageEvent event)
        throws SQLException, RepositoryOperationException
    {
        ProcessBean pb = new ProcessBean();
        RefreshHostConfigProgressPage refreshHostConfigProgressObject = null;
        refreshHostConfigProgressObject = new RefreshHostConfigProgressPage();
        // initialize receives the same context, page and event, plus the new bean, before
        // refreshHostConfiguration is called.
        refreshHostConfigProgressObject.initialize(context, page, event, pb);
        return refreshHostConfigProgressObject.refreshHostConfiguration(context, page, event);
        
    }

    public static
    oracle.cabo.servlet.event.EventResult
    refreshHostConfig(BajaContext bajaContext, 
                    Page page,
                    oracle.cabo.servlet.event.PageEvent event,
                    String target, 
                    String type, 
                    String hostSummaryPage,
                    ResourceBundle rb,
                    String returnURL,
		    Locale aLocale)
    throws CommException, RepositoryOperationException, Throwable    
{
  OracleConnection conn = null;
  boolean refreshed = false;
  try
  {
      conn = TrackUtilities.getConnection(TrackUtilities.getServletContext(bajaContext), null);
  	  SnapshotFactory.refreshHostConfig(target,type,conn);
	  try{
		  Object[] params = { "REFRESH"};
		  // Increments the usage counter for "REFRESH"; any failure here is only logged, so
		  // neither the refresh nor the returned page depends on it.
		  TrackUtilities.executeCallableStatement(conn, "BEGIN ECM_FU.ECM_FEATURE_USAGE_INCR(?); END;", new int[] {1}, params,0);
	  }catch (Exception e) {
		  s_log.error("ECM: Could not increment REFRESH Sequence for usage count" + TrackUtilities.getMessageAndStackTrace(e));
	  }	  
	  
      SnapshotViewController vc = SnapshotViewController.getInstance();
      EventResult result = vc.viewSnapshot(bajaContext, hostSummaryPage);
      refreshed = true;
      return result;
  }
  finally
  {
      try
      {
          if (conn != null)
          {
              // Commit and close run in finally, after the view result has been computed, so the
              // refresh and counter changes are committed on the normal path.
              try
              {
                  if (refreshed)
                      conn.commit();
                  else
                      conn.rollback();
              }
              finally
              {
                  conn.close();
              }
          }
          
      }
      catch (Exception ex)
      {
		// If commit or close throws, an error page built from the bundle's ERROR_CAPTURING text
		// and returnURL is returned in place of the snapshot view.
		return EcmUtil.displayError(rb.getString("ERROR_CAPTURING"), returnURL, ex, aLocale);
      }
  }

}

}
