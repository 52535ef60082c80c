/*
 * Stores the vendor-software part of a host configuration snapshot in the repository. An instance
 * is built either from an XML string or from an array of BaseVendor subcomponents.
 * saveIntoRepository inserts from m_xmlString when it is set and otherwise from the subcomponents.
 * The XML string is cut into one document per <VENDOR_SOFTWARE> entry, and each piece is parsed
 * and inserted, while subcomponents supply ready-made XMLDocuments. Every insert receives the same
 * map carrying the snapshot's GMT offset.
 */
package oracle.sysman.eml.ecm.track.cc.data.hc;

import java.util.HashMap;

import oracle.jdbc.OracleConnection;
import oracle.sql.RAW;
import oracle.sysman.comm.ecm.trk.hc.BaseCommonUtility;
import oracle.sysman.comm.ecm.trk.hc.BaseVendor;
import oracle.sysman.comm.ecm.trk.hc.BaseVendorComponent;
import oracle.sysman.eml.ecm.track.RepositoryOperationException;
import oracle.sysman.eml.ecm.track.SnapshotComponentInterface;
import oracle.sysman.eml.ecm.track.cc.data.persistence.DBOperations;
import oracle.sysman.eml.ecm.track.cc.data.persistence.InsertComponent;
import oracle.sysman.eml.ecm.track.cc.data.persistence.InsertFailureException;
import oracle.xml.parser.v2.XMLDocument;

/**
 * ------------------------------------------------------------------------------------------------ 
 * This  class  holds the XML-based representation of an operating system Vendor-Component 
 * and inserts the relevant data from the XML-based Vendor component into the ECM repository 
 * ------------------------------------------------------------------------------------------------
 */
public class
VendorComponent extends BaseVendorComponent implements SnapshotComponentInterface
{

	static public final String VENDOR_SOFTWARE_SUMMARY="VENDOR_SOFTWARE_SUMMARY";
	static public final String VENDOR_COMPONENT="VENDOR_COMPONENT"; 
	static public final String VENDOR_NAME="VENDOR_NAME";
	static public final String VENDOR_SOFTWARE_NAME="VENDOR_SOFTWARE_NAME";
	static public final String VENDOR_SOFTWARE_VERSION="VENDOR_SOFTWARE_VERSION";
	static public final String VENDOR_SOFTWARE_LOCATION="VENDOR_SOFTWARE_LOCATION";
	static public final String VENDOR_SOFTWARE_INSTALLATION_DATE="VENDOR_SOFTWARE_INSTALLATION_DATE";
      
            /**
             * The constructor for this class is called by its corresponding class VendorComponentType
	     *
	     * @see oracle.sysman.eml.ecm.track.cc.data.hc.VendorComponentType#createVendorComponentObject(BaseVendor[] m_snapshotSubcomponents)
             */
	    public VendorComponent(BaseVendor[] m_snapshotSubcomponents)
	    {
		    super(m_snapshotSubcomponents);
	    }

            /**
             * This constructor is used to import from XML representation
	     * @see oracle.sysman.eml.ecm.track.cc.data.hc.VendorComponentType#importSnapshotComponent(String xmlString)
             * 
             */
	    public VendorComponent(String xmlString)
	    {
		    super(xmlString);
	    }

             /**
	     * Store the VendorComponent.
             * Populate data for the snapshot component using XML and/or the snapshot subcomponents if present
             * from the vendor-component definition and parts. The steps involved are
             * <li> Construct a GMTinfo object to populate the GMT offset value into the HASHMAP for the specific regionId.
	     * <li> Call insertXMLDocIntoSchema() and pass it the XML string or snapshot subcomponents and populate the
	     *      associated tables in the repository.
	     * @param connection The Oracle JDBC connection that is used for DB access 
	     * @param snapshotId The Oracle specific RAW id for this snapshot or regionId.
	     * @see oracle.sysman.eml.ecm.track.cc.data.persistence.InsertComponent#insertXMLDocIntoSchema(OracleConnection, XMLDocument, RAW, HashMap)
	     * @exception RepositoryOperationException If data population into the repository fails.
	     */
    public void
    saveIntoRepository(OracleConnection connection, RAW snapshotId)
      throws RepositoryOperationException
    {

        // The GMT offset is looked up once per save and shared, under the single key GMT_OFFSET,
        // by every insert below.
        HashMap GMTinfo = new HashMap(3); 
	GMTinfo.put("GMT_OFFSET", DBOperations.getGMToffset(connection,snapshotId));
        try
        {
	     // if the XML was kept in the member m_xmlString
	     if(m_xmlString!=null)
	     {
		// Each piece runs from one occurrence of this tag to the next. For
		// "<VENDOR_SOFTWARE>a</VENDOR_SOFTWARE><VENDOR_SOFTWARE>b</VENDOR_SOFTWARE>" (72 chars),
		// the first pass takes characters 0 to 36 and the second takes 36 to the end.
		String rootTag = "<VENDOR_SOFTWARE>";
		int index = 0;
		int endSoftIndex = 0;
				String softSubStr = null;

				// split into one document per vendor software entry
				while(m_xmlString.indexOf(rootTag,index)>-1)
				{
					// The search starts one past index so the tag that begins the current piece is
					// not found again.
					endSoftIndex = m_xmlString.indexOf(rootTag,index+1);
					if(endSoftIndex==-1)
					{
						// last software entry
						softSubStr = m_xmlString.substring(index);
						// Moving index to length-1 makes the next indexOf fail, because the tag is
						// longer than one character, and this ends the loop after the last piece.
						endSoftIndex = m_xmlString.length()-1;
					}
					else
					{
						softSubStr = m_xmlString.substring(index,endSoftIndex);
					}

					index = endSoftIndex;

		       		        XMLDocument softDoc = null;
					try
					{
						softDoc = BaseCommonUtility.convertToXml(softSubStr);
					}
		       			catch (Exception ex)
		       			{
				   		// A parse failure in any piece aborts the whole save, with the offending
				   		// text in the message; pieces before it have already been passed to
				   		// insertXMLDocIntoSchema.
				   		throw new RepositoryOperationException("Parsing of OS-registered software document failed: "+ex.getMessage()+" \n Tried to insert the following OS-registered software: "+softSubStr);
		       			}
	                        	
	                            	//Store in the repository schema
					InsertComponent.insertXMLDocIntoSchema(connection, softDoc,snapshotId,GMTinfo); 
				} //end of (while m_xmlString.indexOf(rootTag, index)) 
             }
	     else
	     {
	                // Subcomponent path: the documents are inserted in array order; an empty array
	                // inserts nothing.
	                BaseVendor[] componentArray = getSnapshotSubcomponents();

			for (int ij = 0; ij < componentArray.length ; ij++)
			   {
	 			XMLDocument softDoc = componentArray[ij].getDocument();
                    		InsertComponent.insertXMLDocIntoSchema(connection, softDoc,snapshotId,GMTinfo); 
	
			   } //end for
	     }	  

        }
        catch (InsertFailureException ife)
        {
            // Insert failures are rewrapped, keeping only the message.
            throw new RepositoryOperationException(ife.getMessage());
        }
    }

}
