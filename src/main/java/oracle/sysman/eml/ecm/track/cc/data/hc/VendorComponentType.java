/*
 * Factory for vendor-software snapshot components of host targets, used through a lazily created
 * singleton. importSnapshotComponent wraps an XML string in a VendorComponent. retrieve rebuilds a
 * component from the repository: it converts the region's VENDOR_SOFTWARE data to XML documents,
 * wraps each one in a Vendor, and passes the array to createVendorComponentObject. The protected
 * create methods supply the concrete Vendor and VendorComponent types to code written against the
 * Base types.
 */
package oracle.sysman.eml.ecm.track.cc.data.hc;

import java.io.IOException;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.sql.RAW;
import oracle.sysman.comm.ecm.trk.hc.BaseVendor;
import oracle.sysman.comm.ecm.trk.hc.BaseVendorComponent;
import oracle.sysman.comm.ecm.trk.hc.BaseVendorComponentType;
import oracle.sysman.eml.ecm.track.RepositoryOperationException;
import oracle.sysman.eml.ecm.track.SnapshotComponentDefaultXMLHandler;
import oracle.sysman.eml.ecm.track.SnapshotComponentInterface;
import oracle.sysman.eml.ecm.track.SnapshotComponentTypeInterface;
import oracle.sysman.eml.ecm.track.cc.data.persistence.DatabaseSchemaToXML;
import oracle.xml.parser.v2.XMLDocument;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * --------------------------------------------------------------------------------
 * This  class  creates the Vendor-Component of a snapshot, either by importing it from XML
 * or by retrieving its vendor software documents from the repository.
 * ----------------------------------------------------------------------------------------
 */
public class
VendorComponentType extends BaseVendorComponentType
  implements  SnapshotComponentTypeInterface
{



    /**
     * Return the target types handled by this component.
     *
     * @returns A list of target types handled by this component (as a String Array). E.g. "host".
     */
    public String[]
    getHandledTargetTypes()
    {
        // The same shared array is returned on every call; "host" is the only type listed.
        return HANDLED_TYPES;
    }



    /**
     * Create a concrete SnapshotComponent piece using the parent class SnapshotComponentInterface reference 
     * @return The SnapshotComponentInterface
     */
    public SnapshotComponentInterface
    importSnapshotComponent(String xml)
    {
        // Null or empty XML yields no component at all, so callers must handle a null result.
        if (xml == null || xml.length() == 0)
        {
            return null;
        }

        return new VendorComponent(xml);
    }



    /**
     * No XML handler is used for this component during the import process.
     * @return null
     */
    public SnapshotComponentDefaultXMLHandler
    getXMLHandler(Locator locator)
    {
        return null;
    }

    public SnapshotComponentInterface
    retrieve(OracleConnection conn, RAW regionId)
	throws RepositoryOperationException
   {
      SnapshotComponentInterface snapshotSplCompObj = null;
		

        try 
        {
	  Vector conversionVector;
 
          // Each element of the returned vector is cast to XMLDocument and becomes one Vendor; an
          // empty vector yields a component with an empty array.
          conversionVector = DatabaseSchemaToXML.convertToXML(conn,regionId,"VENDOR_SOFTWARE");
          int returnedDocCount = conversionVector.size();

	  // createVendorArrayObject builds a Vendor[], so this cast holds.
	  Vendor[] vendors = (Vendor[])createVendorArrayObject(returnedDocCount);

          for (int k = 0; k < returnedDocCount;k++)
          {
             vendors[k] = (Vendor)createVendorObject((XMLDocument)conversionVector.elementAt(k));	
          }

          snapshotSplCompObj =  (VendorComponent)createVendorComponentObject(vendors);
	  return snapshotSplCompObj;
	} //end try
	catch (Exception ex)
		{
			  // Any failure, including SQL, parsing or cast errors, becomes a
			  // RepositoryOperationException carrying only the original message.
			  throw new RepositoryOperationException(ex.getMessage());
		}
   }

    /**
     * Return the singleton instance of the VendorComponentType class.
     */
    public static synchronized VendorComponentType
    getInstance()
    {
        // getInstance is synchronized, so concurrent first calls still create only one instance.
        if (s_type == null)
        {
            s_type = new VendorComponentType();
        }
        return s_type;
    }

	/** 
	 * Helper method to create VendorComponent object 
	 * @param vendors the converted fetched vendor
	 * @return the VendorComponent object with constructor initialized as a BasevendorComponent object
	 */ 
	protected  BaseVendorComponent
	createVendorComponentObject(BaseVendor[] vendors)
	{
               return new VendorComponent(vendors);
	}

    	/** 
	 * Helper method to create Vendor array object 
	 * @param size the length of the array
	 */ 
	protected  BaseVendor[]
	createVendorArrayObject(int size)
	{
               return new Vendor[size];
	}

	/**
	 * Helper method to create Vendor Object
         * @param vendor XMLDocument
 	 * @return the Vendor object created
	 */

	protected  BaseVendor
	createVendorObject(XMLDocument vendor) throws SAXException, IOException
	{
	       return new Vendor(vendor);
	}

    /**
     * Cached singleton, created on the first getInstance call.
     */
    private static VendorComponentType s_type = null;

    private static final String HANDLED_TYPES[] = { 
							    "host"
						       }; 
}
