/*
 * Builds the text of a SQL*Plus script that starts the Streams apply process at the destination
 * and then the capture process at the source, taking names, users and passwords from a
 * StreamSetupBean. The bean's data is prepared first if it has not been already. The script is
 * assembled in order into one buffer: optional password prompts, a connection and start block for
 * apply, then a connection and start block for capture. A separate helper reads the major database
 * version from a dotted version string.
 */
package oracle.sysman.emo.dist.streams;

import java.util.StringTokenizer;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Functions to generate the SQL for Streams Setup
 */
public class StreamSetupSQLGenerator
{
  public String getSaveConstructStartupSQL9i(PageInfo aPageInfo, 
                                             StreamSetupBean aBean, 
                                             boolean isJobSubmittedMode)
  {    
    // Preparation runs only when the bean reports it has not been done, so repeated calls reuse
    // the prepared data.
    if (!aBean.getPrepareForSQLGeneration())
      aBean.prepareDataForSQLGeneration(aPageInfo);
    
    // Get the flashback SCN
    StreamSetupCommandHandler aHandler = StreamSetupCommandHandler.getInstance();
    aHandler.getFlashbackSCN(aBean.getEMConnection());

    String aDestTNSName = getDestTNSName(aBean);

    //construct "startup" action
    StringBuffer lCommSBuff = new StringBuffer();

    String strm_pwd_src = aBean.getSrcStrmPwd();
    String strm_pwd_dest = aBean.getDestStrmPwd();
    
    // Outside job mode, SQL*Plus asks for both passwords with hidden input, and the connect
    // strings use the substitution variables instead of the bean's passwords. In job mode, the
    // bean's passwords go into the script text as they are.
    if(!isJobSubmittedMode)
    {
      lCommSBuff.append(" ACCEPT strm_pwd_src PROMPT 'Enter Password of Streams Admin \"" +
                        aBean.getSrcStrmUser() + "\" at Source : ' HIDE  \n");
      lCommSBuff.append(" ACCEPT strm_pwd_dest PROMPT 'Enter Password of Streams Admin \"" +
                        aBean.getDestStrmUser() + "\" at Destination : ' HIDE  \n");
      strm_pwd_src  = "&strm_pwd_src";
      strm_pwd_dest = "&strm_pwd_dest";
    }

     // Start Apply and Capture
    lCommSBuff.append("connect "+
                  StreamsRemoteHelper.prepForSQL(aBean.getDestStrmUser(), true) +
                      "/"+ strm_pwd_dest + "@" +
                      StreamsRemoteHelper.prepForSQL(aDestTNSName, true)+";");
    lCommSBuff.append("\n");      

    //Generate PL/SQL block to start Apply process.
    lCommSBuff.append("DECLARE \n");
    lCommSBuff.append("   v_started number; \n");
    lCommSBuff.append("BEGIN \n");
    // DECODE yields 1 only for status ENABLED, so the process is started only when it is not
    // already enabled. If no row matches the name, SELECT INTO raises NO_DATA_FOUND.
    lCommSBuff.append("SELECT DECODE(status, 'ENABLED', 1, 0) INTO v_started \n");
    lCommSBuff.append(" FROM DBA_APPLY where apply_name = '" +
                        StreamsRemoteHelper.prepForSQL(aBean.getApplyName(), true) + 
                        "'; \n");
    lCommSBuff.append(" if (v_started = 0) then \n");
    lCommSBuff.append("  DBMS_APPLY_ADM.START_APPLY(apply_name => '"+
                                  StreamsRemoteHelper.prepForSQL(
                                  aBean.getApplyName(), true) + 
                                  "'); \n");
    lCommSBuff.append(" end if; \n");
    lCommSBuff.append("END; \n");
    // A lone slash makes SQL*Plus run the preceding PL/SQL block.
    lCommSBuff.append("/");

    lCommSBuff.append("\n");

    // Start Capture
    lCommSBuff.append("connect "+
                          StreamsRemoteHelper.prepForSQL(aBean.getSrcStrmUser(), true) +
                          "/"+strm_pwd_src+"; \n");

    lCommSBuff.append("\n");

    //Generate PL/SQL block to start Capture process.
    lCommSBuff.append("set serverout on; \n");
    lCommSBuff.append("DECLARE \n");
    lCommSBuff.append("   v_started number; \n");
    lCommSBuff.append("BEGIN \n");
    lCommSBuff.append("SELECT DECODE(status, 'ENABLED', 1, 0) INTO v_started \n");
    lCommSBuff.append(" FROM DBA_CAPTURE where CAPTURE_NAME = '" +
                        StreamsRemoteHelper.prepForSQL(aBean.getCaptureName(), true) + 
                        "'; \n");
    lCommSBuff.append(" if (v_started = 0) then \n");
    lCommSBuff.append("  DBMS_CAPTURE_ADM.START_CAPTURE(capture_name => '"+
                 StreamsRemoteHelper.prepForSQL(aBean.getCaptureName(), true) + 
                 "'); \n");
    lCommSBuff.append(" end if; \n");
    lCommSBuff.append("END; \n");
    lCommSBuff.append("/");
    lCommSBuff.append("\n");

    return (new String(lCommSBuff));
  }
  

  /**
   * @param version Database version (e.g., "9.2.0.4")
   * @return true if version is 10.0.0.0 or later
   */
  public boolean isVersionEqualOrHigherTo10g(String version)
  {
    boolean is10g = false;
    String firstBit = "";
    StringTokenizer st = new StringTokenizer(version, ".");
    if (st.hasMoreTokens())
    {
      firstBit = st.nextToken();
    }
    int ver = Integer.parseInt(firstBit);
    if (ver >= 10)
      is10g = true;
    return is10g;
  }
}
