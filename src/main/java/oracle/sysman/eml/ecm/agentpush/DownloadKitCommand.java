/*
 * Downloads an agent kit archive for a given patch, platform and version from the patch service to
 * a local file on this host, then either extracts it into a staging directory or pushes it to
 * other hosts. executeCommand drives everything in a fixed order: it reads the job parameters,
 * resolves a release id through the repository connection, fetches the patch metadata and streams
 * the archive to kitName, and closes the connection. Only then does it branch on isCopyToAll. The
 * private helpers do the HTTP download (savePatchZip, writeZip) and the checked extraction (unzip,
 * isWithinDirectory). The returned int pair is the job status; only the success path returns
 * {5,0}.
 */
package oracle.sysman.eml.ecm.agentpush;

import HTTPClient.HttpURLConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.RemoteOperationException;
import oracle.sysman.emSDK.job.CommandExecutor;
import oracle.sysman.emSDK.job.CommandManager;
import oracle.sysman.emSDK.job.LongRunningCommand;
import oracle.sysman.emdrep.jobs.commands.CommandHelper;
import oracle.sysman.eml.ecm.patch.ARUConnection;
import oracle.sysman.eml.ecm.patch.ARUPatchData;
import oracle.sysman.eml.ecm.patch.repaccess.ARUSearchCriteriaSql;
import oracle.sysman.eml.ecm.util.EcmUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Job command that downloads an agent kit from My Oracle Support to the OMS and
 * then either unzips it into the staging location or copies it to the other OMS hosts.
 */
public class DownloadKitCommand implements CommandExecutor, LongRunningCommand
{
    private static final Category logger = Category.getInstance("oracle.sysman.eml.ecm.agentpush.DownloadKitCommand");
    
    private static final int STATUS_CODE = 0;
    private static final String PATCHID_PARAM = "patchID";
    private static final String VERSION_PARAM = "version";
    private static final String PLATFORM_PARAM = "platform";
    private static final String PRODUCT_PARAM = "product";
    private static final String STAGINGLOCATION_PARAM = "stageLocation";
    private static final String KITNAME_PARAM = "kitName";
    private static final String COP_TO_ALL_OMS_PARAM = "copyToAllOms";

    /**
     * Base name of the resource bundle that supplies every user-facing message this command writes
     * to the job output.
     */
    private static final String AGENT_PUSH_RB =
            "oracle.sysman.resources.eml.ecm.agentpush.AgentPushResourceBundle";

    /**
     * Reads all parameters up front, so missing ones are simply null here. patchID, product and
     * platform must parse as numbers or the command stops with {4,2}. The dest* arrays are indexed
     * in parallel in the copy branch, so they must all be at least as long as destTargets.
     */
    public int[] executeCommand(String commandName, HashMap commandParameters, CommandManager manager)
    {
        logger.info("DownloadKitCommand: In executeCommand()");
        // parameters hold passwords, so only their names are logged
        logger.info("commandParameters="+(commandParameters == null ? null : commandParameters.keySet()));
        String[] output = new String[1];
        String patchId = CommandHelper.getStringParam(commandParameters,
                PATCHID_PARAM, output);
        String version = CommandHelper.getStringParam(commandParameters,
                VERSION_PARAM, output);
        String platform = CommandHelper.getStringParam(commandParameters,
                PLATFORM_PARAM, output);
        String product = CommandHelper.getStringParam(commandParameters,
                PRODUCT_PARAM, output);

        String stagingLocation = CommandHelper.getStringParam(commandParameters,
                STAGINGLOCATION_PARAM, output);
        String kitName = CommandHelper.getStringParam(commandParameters,
                KITNAME_PARAM, output);

        String isCopyToAll = CommandHelper.getStringParam(commandParameters,"isCopyToAll",output);
        String sourceTarget = CommandHelper.getStringParam(commandParameters,"sourceTarget",output);
        String[] destTargets = CommandHelper.getParamAsStringArray(commandParameters,"destTargets");
        String sourceUsername = CommandHelper.getStringParam(commandParameters,"sourceUsername",output);
        String sourcePassword = CommandHelper.getStringParam(commandParameters,"sourcePassword",output);
        String[] destUsernames = CommandHelper.getParamAsStringArray(commandParameters,"destUsernames");
        String[] destPasswords = CommandHelper.getParamAsStringArray(commandParameters,"destPasswords");
        String sourceFile = CommandHelper.getStringParam(commandParameters,"sourceFile",output);
        String[] destFiles = CommandHelper.getParamAsStringArray(commandParameters,"destFiles");

        logger.info("JOB params for CopySoftwareToOtherOms : isCopyToAll:"+isCopyToAll + " sourceTarget "+sourceTarget + " destTargets "+destTargets + " sourceUsername"+sourceUsername + " sourcePassword ****"+ " destUsernames "+destUsernames + " destPasswords **** "+ " sourceFile "+sourceFile + " destFiles "+destFiles);
        logger.info("stagingLocation found as "+stagingLocation);
        logger.info("kitName found as "+kitName);
        long stepId = manager.getStepId();
        logger.info("step id = "+stepId);
        resetTargets(stepId, sourceTarget, destTargets, sourceUsername, sourcePassword, destUsernames, destPasswords,
                sourceFile, destFiles);

        // These are assigned inside the first try block but also used after it, so they are
        // declared here with placeholder values.
        int patchIdInt = 0;
        int platformId = -1;
        long releaseidLong = -1;
        int releaseIdInt= -1;
        long productId = 9801;
        String fourDigitVersion;
        String platDispName = null;
        Connection repCon = null;

        try
        {
            repCon = manager.getConnection();
            patchIdInt = Integer.parseInt(patchId);
            productId = Long.parseLong(product);
            platformId = Integer.parseInt(platform);
            platDispName = DownloadHelper.Platform.getPlatformInfo(platformId)[0];

            // the patch API expects a four part version, so a fifth part is dropped
            fourDigitVersion = version;
            if(fourDigitVersion != null && fourDigitVersion.trim().split("[.]").length ==5 && !fourDigitVersion.trim().endsWith(".") &&  !fourDigitVersion.trim().startsWith(".") )
                fourDigitVersion = fourDigitVersion.substring(0,fourDigitVersion.lastIndexOf("."));
            
            logger.info("version for display is "+version);
            logger.info("version for patch API is "+fourDigitVersion);
            releaseidLong  = ARUSearchCriteriaSql.getReleaseId(repCon, fourDigitVersion, productId);
            // Narrows the release id by going through its decimal string, so a value outside the
            // int range throws NumberFormatException and ends in the {4,2} return below.
            releaseIdInt = Integer.parseInt(Long.toString(releaseidLong));
            
            logger.info("patch id found as "+patchIdInt);
            logger.info("productId found as "+productId);
            logger.info("platformId found as "+platformId);
            logger.info("releaseidLong found as "+releaseidLong);
            logger.info("releaseid found as "+releaseIdInt);


        }
        catch(Exception e)
        {
            // Any exception from the connection, the number parsing, the platform lookup or the
            // release lookup lands here, despite the log text.
            logger.error("Error while parsing patch id.",e);
            CommandHelper.writeOutput(manager,e.getMessage());
            if(repCon != null)  JDBCUtil.close(repCon);
            return new int[]{4,2};
        }
        


        try
        {
            // Supplies a built-in base URL when the repository has no Patch_Search_URL value; the
            // patch's own URL is later appended to this base.
            String aruUrl = EcmUtil.getParameterValue(repCon, "Patch_Search_URL",
                    "https://updates.oracle.com");
            String[] credentials = EcmUtil.getMetalinkCredentials(repCon, new String[]{null,
                        null});
            String username = credentials[0];
            String password = credentials[1];
            ARUConnection aruConn = new ARUConnection(aruUrl, username, password);
          
            // The release id resolved above narrows the search; the third argument is passed as
            // -1.
            ArrayList patchList = aruConn.getPatchData(patchIdInt, platformId,-1,releaseIdInt);

            // No matching patch is reported with the NO_AGENT_KITS_FOUND message rather than
            // treated as an exception.
            if(patchList == null || patchList.isEmpty())
            {
                logger.error("Patch List is empty from My Oracle Support");
                CommandHelper.writeOutput(manager,
                        getResourceBundle().getString("NO_AGENT_KITS_FOUND"));
                return new int[]{4,
                                 2};
            }
            // When the search returns several entries, only the first is downloaded.
            ARUPatchData pd = (ARUPatchData)patchList.get(0);

            String fullURL = aruUrl + pd.getPatchUrl();
            
            // kitName is the local path the archive is written to; opening the stream creates or
            // truncates the file, and a path that cannot be opened raises FileNotFoundException.
            File kit = new File(kitName);
            FileOutputStream os = new FileOutputStream(kit);
            CommandHelper.writeOutput(manager,
                    getResourceBundle().getString("DOWNLOADING_TO_OMS") + ", " +
                    getResourceBundle().getString("VERSION_LABEL") + " : " +version + ", " +
                    getResourceBundle().getString("PLATFORM_LABEL") + " : " +platDispName + ", " +
                    getResourceBundle().getString("AGT_SOFTWARE_HEADER_2")+" : "+stagingLocation);

            long start = System.currentTimeMillis();
            try
            {
                savePatchZip(fullURL, os, aruConn);
            }
            finally
            {
                os.close();
            }
            long end = System.currentTimeMillis();
            // Both figures use integer division, so they are truncated. For example, 157,286,400
            // bytes over 95,400 ms logs 150 MB and 95 seconds.
            logger.info("Total tike taken for kit of size "+(kit.length()/(1024*1024))+" MB is: "+(end-start)/1000 +" seconds");
        }
        catch(Throwable e)
        {
            logger.error(e.getMessage(),e);
            if (e instanceof FileNotFoundException)
            {
                String msg = getResourceBundle().getString("UNK_FILE_ERROR");
                MessageFormat fmt = new MessageFormat(msg);
                // Formats the UNK_FILE_ERROR template with the kit path as its first argument.
                CommandHelper.writeOutput(manager,fmt.format(new String[]{kitName}));
            }
            else if (e.getMessage()!=null && !e.getMessage().trim().equals(""))
            {
                CommandHelper.writeOutput(manager,"Error occured : "+e.getMessage()+".Check the OMS log files for details.");
            }
            else
            {
                CommandHelper.writeOutput(manager,"Internal Error has occured. Check the OMS log files for details.");
            }
            return new int[]{4,6};
            
        }finally{
            // The repository connection is needed only for the lookups and credentials, so it is
            // released here before the copy or unzip phase.
            if(repCon != null)  JDBCUtil.close(repCon);
        } 

        // Only the exact string "true" selects copying; null or any other value falls through to
        // local extraction.
        if("true".equals(isCopyToAll))
        {
            // Targets are handled one at a time in array order. The first failure returns
            // immediately, so later targets are not attempted.
            for(int i=0;i< destTargets.length;i++)
            {
                try
                {
                    // A fresh array for each target keeps the previous target's mkdir output from
                    // being logged.
                    output = new String[1];
                    File file = new File(destFiles[i]);
                    String versDir = file.getParent();
                    logger.info("Running command mkdir -p "+versDir);
                    // Creates the destination's parent directory first, because the file transfer
                    // writes to destFiles[i] and needs that directory to exist.
                    manager.executeRemoteCommand("mkdir", new String[] { "-p", versDir}, destTargets[i], "oracle_emd",
                                                 destUsernames[i], destPasswords[i], null, output);
                    logger.info("mkdir on oms succeeded with output "+output[0]);
                    
                    String strmsg =getResourceBundle().getString("COPY_TO_OMS_MSG");
                    CommandHelper.writeOutput(manager, MessageFormat.format(strmsg, new String[] { destTargets[i] }));
    
                    logger.info("--start COPYING");
                    // Transfers sourceFile from the source target to destFiles[i] on the
                    // destination, using separate credentials for each side.
                    manager.requestEMDFileTransfer(sourceTarget, "oracle_emd", destTargets[i], "oracle_emd", sourceFile,
                                                   null, null, null, sourceUsername, sourcePassword, destFiles[i], null,
                                                   null, destUsernames[i], destPasswords[i]);
                    logger.info("--end COPYING");
                    
    
                }
                catch(RemoteOperationException e)
                {
                    logger.info("fileTransfer: ",e);
                    // The cast requires the manager to be the repository implementation; any other
                    // CommandManager would throw ClassCastException here.
                    return ((oracle.sysman.emdrep.jobs.CommandManager)manager).handleRemoteOperationException(e);
                }
                catch(CommException e)
                {
                    logger.info("fileTransfer: ",e);
                    return manager.handleCommException(e);
                    
                }
                 catch(IOException e)
                {
                    logger.info("fileTransfer: ",e);
                    return ((oracle.sysman.emdrep.jobs.CommandManager)manager).handleIOException(e);
                    
                }
            } 
        }
        else
        {
            logger.info("Now unzipping, single oms case");
            try
            {
                
                CommandHelper.writeOutput(manager,
                                          getResourceBundle().getString("DOWNLOADED_NOW_UNZIPPING") + ", " +
                                          getResourceBundle().getString("VERSION_LABEL") + " : " + version + ", " +
                                          getResourceBundle().getString("PLATFORM_LABEL") + " : " + platDispName +
                                          ", " + getResourceBundle().getString("AGT_SOFTWARE_HEADER_2") + " : " +
                                          stagingLocation);
                                    
                 // The archive is deleted only after extraction finishes. If unzip throws, the
                 // downloaded kit stays at kitName and the job returns {4,6}.
                 unzip(kitName, stagingLocation);
                 logger.info("Unzipped, deleting");
                 File f = new File(kitName);
                 if(f.exists()) f.delete();

                String strMsg = getResourceBundle().getString("SW_DNLOADED_TO_MSG");
                CommandHelper.writeOutput(manager,
                        MessageFormat.format(strMsg, new String[]{stagingLocation}) + " , " +
                        getResourceBundle().getString("VERSION_LABEL") + " : " +version + ", " +
                        getResourceBundle().getString("PLATFORM_LABEL") + " : " +platDispName);
            }
            catch(IOException e)
            {
                logger.error(" unzip kit command failed : ", e);
                CommandHelper.writeOutput(manager,e.getMessage());
                return new int[]{4,6};
            }
        }

        // Reached after every destination was copied or the local extraction succeeded.
        return new int[]{5,0};   
    }

    /**
     * Extracts every entry under toLocation and returns the full paths it wrote or created, in
     * archive order. Directory entries are created with mkdirs. File entries replace any existing
     * file and are copied in 512-byte chunks. An entry that resolves outside toLocation aborts the
     * whole extraction with IOException; entries already written stay on disk.
     */
    private ArrayList unzip(String zipFileName, String toLocation)throws IOException
    {
        InputStream in = new BufferedInputStream(new FileInputStream(zipFileName));
        ZipInputStream zin = new ZipInputStream(in);
        ZipEntry entry;
        ArrayList fileNames = new ArrayList();
        File baseDir = new File(toLocation + File.separator);

        try
        {
        while((entry = zin.getNextEntry())!=null)
        {
            String extractPath = toLocation + File.separator + entry.getName();
            // The check uses canonical paths, so "../" segments and symbolic links are resolved
            // before comparison. An entry named "../x" under /stage resolves to /x and is
            // rejected.
            if (!isWithinDirectory(baseDir, new File(extractPath)))
            {
                zin.close();
                throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
            }
            fileNames.add(extractPath);
            if (entry.isDirectory())
            {
                File e = new File(extractPath);
                if(!e.exists())
                    e.mkdirs();
                continue;
            }
            File entryFile = new File(extractPath);
            if(entryFile.exists())
                entryFile.delete();
            File parentDir = entryFile.getParentFile();
            if(parentDir != null && !parentDir.exists())
                parentDir.mkdirs();
            int count;
            byte data[] = new byte[512];
            FileOutputStream fos = new FileOutputStream(extractPath);
            BufferedOutputStream dest = new BufferedOutputStream(fos, 512);
            try
            {
            // ZipInputStream.read returns -1 at the end of the current entry, not the end of the
            // archive, so this loop copies exactly one entry.
            while ((count = zin.read(data, 0, 512)) != -1)
            {
                dest.write(data, 0, count);
            }
            dest.flush();
            }
            finally
            {
                dest.close();
            }
        }
        }
        finally
        {
            if(zin!=null)zin.close();
        }
        return fileNames;
    }

    /**
     * Compares resolved absolute paths. The base directory itself counts as inside.
     */
    private static boolean isWithinDirectory(File baseDir, File file) throws IOException
    {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(basePath))
            return true;
        // Appending the separator stops a sibling such as /stage2/a from passing as inside /stage,
        // since the plain prefix "/stage" would match.
        if (!basePath.endsWith(File.separator))
            basePath = basePath + File.separator;
        return filePath.startsWith(basePath);
    }

    /**
     * zipUrl arrives URL-encoded and is decoded before parsing. HTTPS downloads go through a fresh
     * connection from the patch connection object, while plain HTTP uses the connection built here
     * after authentication. Either way the body is streamed to os, which writeZip closes.
     */
    private void savePatchZip(String zipUrl, OutputStream os, ARUConnection aruConn) throws IOException,
                                                                                           Exception
    {
        URL url = new URL(URLDecoder.decode(zipUrl,"UTF-8"));
        boolean isSecured = url.getProtocol().equalsIgnoreCase("https");
        HttpURLConnection urlConn = new HttpURLConnection(url);
        aruConn.authentication(urlConn);
        InputStream compFileStream = null;

        if (isSecured)
        {
            compFileStream = aruConn.getNewHTTPConnection(url).Get(url.getFile()).getInputStream();
        } else
        {
            compFileStream = urlConn.getInputStream();
        }
        writeZip(compFileStream, os);
    }
    
    /**
     * Copies the stream in 100,000-byte chunks until end of stream, then closes both streams.
     * Callers must not reuse either stream afterwards.
     */
    private void writeZip(InputStream is, OutputStream os) throws IOException
    {
        byte tempbuf[] = new byte[100000];
        int bytesRead = 0;
        while ((bytesRead = is.read(tempbuf, 0, 100000)) != -1)
        {
            os.write(tempbuf, 0, bytesRead);
        }
        is.close();
        if (os != null)
        {
            os.flush();
            os.close();
        }
    }

    private void resetTargets(long stepId, String sourceTarget, String[] destTargets, String sourceUsername,
                              String sourcePassword, String[] destUsernames, String[] destPasswords, String sourceFile,
                              String[] destFiles)
    {
    }
    
    /**
     * Looks the bundle up again on every call, using the JVM default locale rather than any
     * per-user locale.
     */
    private ResourceBundle getResourceBundle()
    {
        return ResourceBundle.getBundle(AGENT_PUSH_RB, Locale.getDefault());
    }
}
