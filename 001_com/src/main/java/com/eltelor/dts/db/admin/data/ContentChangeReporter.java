/*
 * Builds an HTML report of concepts retired in one version of an updated namespace, together with
 * the associations of a local namespace that touch them. run turns the three names into ids and
 * loads association rows whose from or to concept has an archive entry with VERSION_OUT equal to
 * that version id. It collects the distinct concept gids and queries each one for a retired
 * archive row in the updated namespace. It then lists the loaded associations that touch any
 * retired concept. The no-argument constructor prompts on the console and does all of this itself.
 * The five-argument constructor only stores its values, so the caller must call run and then
 * cleanup.
 */
package com.eltelor.dts.db.admin.data;

import com.eltelor.common.sql.ConnectionParams;
import com.eltelor.common.sql.SQL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class ContentChangeReporter
{
	/**
	 * Closed and cleared by cleanup, including a connection passed in through the five-argument
	 * constructor.
	 */
	private Connection conn 			= null;
	private String namespace  			= "";
	/**
	 * Stays -1 if the name lookup in run returns no row, and that -1 is still bound into the later
	 * queries.
	 */
	private int    namespace_id 		= -1;
	private String localNamespace 		= "";
	private int    local_namespace_id 	= -1;
	private String version 				= "NOT FOUND";
	private int    version_id 			= -1;
	/**
	 * Selects the detail query, whether columns 5 to 12 are read, and whether
	 * printRetiredAssociations runs.
	 */
	private boolean associationDetails  = false;
	private String LS 					= System.getProperty("line.separator");

	/**
	 * Used only to build the output file name; its pattern yields digits, hyphens, one underscore
	 * and one dot.
	 */
	private SimpleDateFormat sdf 	   	= new SimpleDateFormat( "yyyy-MM-dd_HH-mm-ss.S" );
	/**
	 * Maps a retired concept gid (Long) to its name; filled by getRetiredConcepts and checked by
	 * getRetiredAssociations.
	 */
	private Hashtable retiredConcepts  	= new Hashtable();
	private HTMLWriter writer			= null;
	private ArrayList associations   	= new ArrayList();
	/**
	 * Distinct concept gids as Long, in the order they first appear in associations.
	 */
	private ArrayList conceptGids  		= new ArrayList();
	/**
	 * Keyed by the association gid as a String; holds the first Association seen for each gid.
	 */
	private Hashtable retiredAssociations = new Hashtable();

	/**
	 * Does all work inside the constructor; any exception is printed, not thrown, and cleanup runs
	 * in the finally either way.
	 */
	public ContentChangeReporter()
	{
		try { 
			getConnection();
			generateReport();
		} catch (Exception ex) {ex.printStackTrace(); }
		finally
		{
			try { cleanup(); } catch (Exception ex) { ex.printStackTrace(); }
		}
	}

	/** Constructor 
     *
     * @param conn Connection to database
     * @param updatedNamespace Namespace being updated
     * @param versionUpdateNumber Version being updated to
     * @param localNamespace Local namespace to check concepts effected
     * @param detailInfo Whether to print detail information on associations
     */

	public ContentChangeReporter(Connection conn, 
								 String updatedNamespace,
								 String versionUpdateNumber, 
								 String localNamespace,
								 boolean detailInfo)
	{
		// Only stores values; the ids are resolved when run is called.
		this.conn = conn;
		this.namespace = updatedNamespace;
		this.version = versionUpdateNumber;
		this.localNamespace = localNamespace; 
		this.associationDetails = detailInfo;	
	}

	/** 
	 * Get connections parms to database 
	 * 
	 * @exception IOException
	 * @exception SQLException
	 */

	private void getConnection() throws IOException, SQLException
	{
		// Array positions are taken as user, password, host, port, instance, type, driver class
		// and URL template, in that order.
		String [] uph = SQL.promptFullConnectionArgsMultiPlatform();

		ConnectionParams pParams= new ConnectionParams();

		pParams.setUserName(uph[0]);
		pParams.setPassword(uph[1]);
		pParams.setHostName(uph[2]);
		pParams.setPort(uph[3]);
		pParams.setInstance(uph[4]);
		pParams.setType(uph[5]);
		pParams.setJDBCDriver(uph[6]);
		pParams.setUrlTemplate(uph[7]);

		conn = SQL.getConnection(pParams);

        // The message is printed only when SQL.getConnection returns a connection.
        if (conn != null)
			System.out.println("You are connected to " + uph[2] + ":"+uph[3]+ ":" +uph[4]);
	}

	/** 
	 * Acquire updated namespace, version number, and local namespace to parse
	 * from user
	 *
	 * @exception Exception 
	 */

	private void generateReport() throws Exception
    {
		System.out.println("");
        System.out.println("Enter name of updated namespace :");
        System.out.print(">>");
        // Closing this reader at the end also closes System.in, because the wrapping readers close
        // the stream beneath them.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        namespace = in.readLine();

        System.out.println("Enter version number for '"+namespace+"' (ex. 2.0.0.0) :");
        System.out.print(">>");
        version = in.readLine();

        System.out.println("Enter name of local namespace to review :");
        System.out.print(">>");
        localNamespace = in.readLine();
		
		System.out.println("Do you want detail information on Associations? [yes/no, default=no] :");
		System.out.print(">>");
		String resp = in.readLine();
		
		// Only the exact lowercase answers "y" or "yes" turn details on; "Yes" or an empty line
		// leaves them off.
		if(resp.equals("y") || resp.equals("yes")) associationDetails = true;

        in.close();

		run();
	}
	
	/**
     * Execute report parsing
	 *
	 * @exception Exception
     */

	public void run() throws Exception
	{
		String formDate = sdf.format(new Date());
		// With namespace "ICD2001", version "2.0" and local namespace "test", the file is
		// ICD2001-v2.0-test-<stamp>.html. HTMLWriter opens it only on the first write.
		writer = new HTMLWriter(namespace+"-v"+version+"-"+localNamespace+"-"+formDate+".html");
		PreparedStatement pstmt = null;

		try {
			ResultSet rs = null;

			// namespace id
			pstmt = conn.prepareStatement(GET_NAMESPACE);
			pstmt.setString(1, namespace);
			rs = pstmt.executeQuery();
			if (rs != null)
            {
				while (rs.next()) this.namespace_id = rs.getInt(1);
				rs.close();
			}
			pstmt.close();

			System.out.println("Namespace Id for ["+namespace+"] = "+this.namespace_id);

			// version id
			pstmt = conn.prepareStatement(GET_VERSION);
			pstmt.setString(1, version);
			rs = pstmt.executeQuery();
			if (rs != null)
            {
				while (rs.next()) this.version_id = rs.getInt(1);
				rs.close();
			}
			pstmt.close();

			System.out.println("Version Id for ["+version+"] = "+this.version_id);

			// local namespace id
			pstmt = conn.prepareStatement(GET_NAMESPACE);
			pstmt.setString(1, localNamespace);
			rs = pstmt.executeQuery();
			if (rs != null)
            {
				while (rs.next()) this.local_namespace_id = rs.getInt(1);
				rs.close();
			}
			pstmt.close();

			System.out.println("Local Namespace Id for ["+localNamespace+"] = "+this.local_namespace_id);

			// get all the concepts->associatio->concepts
			// in namespace for current version of interest

			if(!associationDetails)
                pstmt = conn.prepareStatement(GET_ASSOCIATIONS);
			else
				pstmt = conn.prepareStatement(GET_ASSOCIATIONS_DETAIL);

			// Parameter 1 limits association types to the local namespace. Parameters 2 and 3
			// compare the version id with VERSION_OUT on the from side and on the to side.
			pstmt.setInt(1, local_namespace_id);
			pstmt.setInt(2, version_id);
			pstmt.setInt(3, version_id);
			System.out.println("Executing " + GET_ASSOCIATIONS);

			rs = pstmt.executeQuery();

			if (rs != null)
            {
				// Counts rows so progress is printed every 1000 rows, showing the running total
				// held in associations.
				int counter = 0;

				while (rs.next())
                {
                    long from_concept_gid = rs.getLong(1);
					long assoc_gid 		 = rs.getLong(2);
					long to_concept_gid 	 = rs.getLong(3);
					Association assoc	 = null;

					if(!associationDetails)
						assoc = new Association(from_concept_gid, assoc_gid, to_concept_gid);
					else
					{
						// Read by position from SELECT *, so their meaning depends on the column
						// order of the joined tables; column 4 is not read.
						int id  		= rs.getInt(5);
						String code 	= rs.getString(6);
						String name 	= rs.getString(7);
						int namespace_id = rs.getInt(8);
						String connects = rs.getString(9);
						String purpose 	= rs.getString(10);
						String inverse_name = rs.getString(11);
						int cur_archive_entry_id = rs.getInt(12);

						assoc = new Association(from_concept_gid, assoc_gid, to_concept_gid, id,
												code, name, namespace_id, connects, purpose,
												inverse_name, cur_archive_entry_id);	
					}

					counter++;
					// One triple can be added more than once when the join matches several archive
					// rows. Later steps deduplicate by concept gid and by association gid.
					associations.add(assoc);

                    if (counter == 1000)
					{
						System.out.println("Reviewing association # "+associations.size());
						counter = 0;
					}
				}

				rs.close();
			}

			pstmt.close();
		} 
		finally
		{
            // Closes the statement when an exception left it open.
            if (pstmt != null)
				pstmt.close();
		}

		// get the gids of both concepts and
		// dedup the container

		getConceptGidsFromAssociations();

		// get retired concepts and retired associations
		getRetiredConcepts();
		// Must follow getRetiredConcepts, which writes the page header and fills retiredConcepts.
		// This call writes the page footer.
		getRetiredAssociations();
	
		// Prints each distinct concept gid to the console.
		printConceptGids(); // test
	}

	/** 
	 * Start point if testing 
	 */

	public static void main(String args[])
	{
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			System.out.println("Use default connection?");
			System.out.print(">>");
			String resp = in.readLine();
			String def = "n";

			// The answer "n", in any case, leads to the console prompts of the no-argument
			// constructor. Any other answer uses the fixed connection values and report parameters
			// below.
			if(resp.equalsIgnoreCase(def))
				new ContentChangeReporter();
			else
			{
				ConnectionParams pParams = new ConnectionParams();
				pParams.setUserName("dts30");
				pParams.setPassword("<password>");
				pParams.setHostName("localhost");
				pParams.setPort("1521");
				pParams.setInstance("ORCL");
				pParams.setType("oracle");
				pParams.setJDBCDriver("oracle.jdbc.driver.OracleDriver");
				pParams.setUrlTemplate("jdbc:oracle:thin:@[HOST]:[PORT]:[DATABASE]");

				Connection conn = SQL.getConnection(pParams);

				if (conn != null)
					System.out.println("You are connected to " + conn);

				ContentChangeReporter reporter = 
                    new ContentChangeReporter(conn, "ICD2001", "2.0", "test", false);
				try
				{
					reporter.run();
				}
				finally
				{
					// Closes the connection and the report file even when run throws.
					reporter.cleanup();
				}
			}

		}
		catch (Exception ex) { ex.printStackTrace(); }
	}

	/** 
	 * Close DB connection
	 *
	 * @exception SQLException
	 * @exception IOException
	 */

	private void cleanup() throws SQLException, IOException
	{
		if ( conn != null)
		{
			conn.close();
			conn = null;
			System.out.println("Disconnected");
		}

		if ( writer != null)
		{
			writer.close();
			// Clearing both references makes a second cleanup call do nothing.
			writer = null;
		}
	}	

	/** 
	 * Get retired associations 
	 *
	 * @exception Exception
	 */

	private void getRetiredAssociations() throws Exception
	{
		// Scans every loaded association and writes a row when its from or to gid is in
		// retiredConcepts. A triple loaded twice gives two rows but only one entry in
		// retiredAssociations.
		writer.write("<p>List of associations affected by above retired concepts in local namespace <b>"+localNamespace+"</b>:");
		writer.writeHTMLTableHeader(new String[] {"From Concept GID","Association GID","To Concept GID"});

		for(int i=0; i<associations.size(); i++)
		{
			Association as 	 = (Association)associations.get(i);	
			long fromGid 	 = as.getFromConceptGid();
			long toGid 		 = as.getToConceptGid();

			if(retiredConcepts.containsKey(Long.valueOf(fromGid)) ||
			   retiredConcepts.containsKey(Long.valueOf(toGid)))
			{
				String assocGid = String.valueOf(as.getAssociationGid());
				writer.writeHTMLTableRow(new String[] {String.valueOf(fromGid), 
					                                   assocGid, 
													   String.valueOf(toGid)});

				// The first occurrence of a gid wins. Without details, the stored Association
				// carries only its three gids.
				if(!retiredAssociations.containsKey(assocGid))
					retiredAssociations.put(assocGid, as); 
			}
		}

		writer.writeHTMLTableFooter();

		// The detail table is written before the footer, so it lands inside the page body.
		if(associationDetails)
			printRetiredAssociations();

		writer.writeHTMLFooter();
	}

	/** 
	 * Write association table to output 
	 *
	 * @exception Exception 
	 */

	private void printRetiredAssociations() throws Exception
	{
		writer.write("<p>Association Definitions :");

		writer.writeHTMLTableHeader(new String[] {"GID","ID","Code","Name","Namespace ID",
					                              "Connects","Purpose", "Inverse Name","Current Archive Entry Id"});
		// Hashtable enumeration order is not defined, so the rows do not follow the order of the
		// earlier scan.
		Enumeration e = retiredAssociations.elements();
		while(e.hasMoreElements())
		{
			Association as   = (Association)e.nextElement();
			long gid 	     = as.getAssociationGid();
			int id 			 = as.getId();
			String code 	 = as.getCode();
			String name 	 = as.getName();
			int namespace_id = as.getNamespaceId();
			String connects  = as.getConnects();
			String purpose   = as.getPurpose();
			String inverse_name = as.getInverseName();
			int cur_archive_entry_id = as.getCurArchiveEntryId();

			// A null string from the database shows as the text "null", because the row writer
			// turns null cells into it.
			writer.writeHTMLTableRow(new String[] {String.valueOf(gid), String.valueOf(id),code,
				                                   name, String.valueOf(namespace_id),connects,
												   purpose, inverse_name,String.valueOf(cur_archive_entry_id)});
		}
			
		writer.writeHTMLTableFooter();
	}

	/** 
	 * Output concept gids. For testing
	 */

	private void printConceptGids()
	{
		System.out.println(LS+"Concept GIDS:");
		for(int i=0; i<conceptGids.size(); i++)
			System.out.println(conceptGids.get(i));
	}

	/** 
	 * Get the from/to concepts of associations 
	 */

	private void getConceptGidsFromAssociations()
	{
		// Removes duplicates while keeping first-seen order, using a linear contains scan per gid.
		// For example, triples (5,9,7) and (7,9,5) give [5, 7].
		for(int i=0; i<associations.size(); i++)
		{
			Long fromgid = Long.valueOf(((Association)associations.get(i)).getFromConceptGid());
			if(!conceptGids.contains(fromgid))
				conceptGids.add(fromgid);

			Long togid = Long.valueOf(((Association)associations.get(i)).getToConceptGid());
			if(!conceptGids.contains(togid))
				conceptGids.add(togid);
		}
	}

	/** 
	 * Get retired concepts for namespace 
	 *
	 * @exception Exception
	 */

	private void getRetiredConcepts() throws Exception
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// Emptied first so that a repeated call starts with no retired concepts.
		retiredConcepts.clear();

		String[] header = new String[] {"GID","ID","CODE","Name", "Namespace ID", "Version In", "Version Out"};	
		// Writes the page header here, so this method has to be the first to write to the file.
		writer.writeHTMLHeader("Content Change Management Report");
		writer.write("<p>Following concepts were retired in version <b>"+version+"</b> in namespace <b>"+namespace+"</b>:");
		writer.writeHTMLTableHeader(header);

		System.out.println("Executing " + GET_RETIRED_CONCEPT);

		try 
		{	
			// Runs one query per distinct gid, with a freshly prepared statement each time.
			for(int i=0; i<conceptGids.size(); i++)
			{ 
				pstmt = conn.prepareStatement(GET_RETIRED_CONCEPT);
			
				long gid = ((Long)conceptGids.get(i)).longValue();
				// Binds the concept gid, the version id as VERSION_OUT, and the updated namespace
				// id.
				pstmt.setLong(1, gid);
				pstmt.setInt(2, version_id);
				pstmt.setInt(3, this.namespace_id);

				rs = pstmt.executeQuery();

				if (rs != null)
				{
					// Restarts for each gid, so the progress line appears only after 1000 rows for
					// a single gid.
					int counter = 0;
					while (rs.next())
					{
						long concept_gid  = rs.getLong(1);
						int id 		     = rs.getInt(2);
						String code      = rs.getString(3);
						String name      = rs.getString(4);
						int namespace_id = rs.getInt(5);
						String version_in = rs.getString(6);
						String version_out = rs.getString(7);
						// A null version_out shows as an empty cell; a null version_in is left as
						// is and shows as "null".
						if(version_out == null) version_out = "";	

						// Only the name is stored; getRetiredAssociations checks just whether the
						// key is present.
						retiredConcepts.put(Long.valueOf(concept_gid), name);			

						writer.writeHTMLTableRow(new String[] {String.valueOf(concept_gid), 
																String.valueOf(id), code, name, 
							                                    String.valueOf(namespace_id),
						                                        version_in, version_out}); 
						counter++;

						if (counter == 1000)
						{
							System.out.println("Reviewing concept # "+retiredConcepts.size());
		 					counter = 0;
						}
					}

					rs.close();
				}

				pstmt.close();
			}
		} 
		finally
		{
            if (pstmt != null)
				pstmt.close();
		}

		writer.writeHTMLTableFooter();
	}

	/** Persistence class for association data */	

	private class Association
	{
		private long from_concept_gid 	= -1;
		private long assoc_gid 			= -1;
		private long to_concept_gid 		= -1;
		private int id					= -1;
		private String code				= "";
		private String name				= "";
		private int namespace_id		= -1;
		private String connects			= "";
		private String purpose			= "";
		private String inverse_name		= "";
		private int cur_archive_entry_id = -1;

        Association(long from_concept_gid, long assoc_gid, long to_concept_gid)
		{
            this.from_concept_gid 	= from_concept_gid;
            this.assoc_gid 			= assoc_gid;
            this.to_concept_gid 	= to_concept_gid;
		}

		 Association(long from_concept_gid, long assoc_gid, long to_concept_gid, int id, 
					 String code, String name, int namespace_id, String connects,
					 String purpose,final String inverse_name, int cur_archive_entry_id)
		{
            this.from_concept_gid 	= from_concept_gid;
            this.assoc_gid 			= assoc_gid;
            this.to_concept_gid 	= to_concept_gid;
			this.id					= id;
			this.code				= code;
			this.name				= name;
			this.namespace_id		= namespace_id;
			this.connects			= connects;
			this.purpose			= purpose;
			this.inverse_name		= inverse_name;
			this.cur_archive_entry_id 	= cur_archive_entry_id;
		}

		public long getFromConceptGid() { return this.from_concept_gid; } 
		public long getToConceptGid() { return this.to_concept_gid; }
		public long getAssociationGid() { return this.assoc_gid; }
		public int getId() { return this.id; }
		public String getCode() { return this.code; }
		public String getName() { return this.name; }
		public int getNamespaceId() { return this.namespace_id; }
		public String getConnects() { return this.connects; }
		public String getPurpose() { return this.purpose; }
		public String getInverseName() { return this.inverse_name; }
		public int getCurArchiveEntryId() { return this.cur_archive_entry_id; }

		@Override
		public String toString()
		{
			// Shows only the three gids, for example "5, 9, 7".
			return from_concept_gid+", "+assoc_gid+", "+to_concept_gid;
		}
	}

	private String GET_NAMESPACE = "SELECT ID FROM DTS_NAMESPACE WHERE NAME = ?";

	private String GET_VERSION   = "SELECT ID FROM DTS_VERSION WHERE NAME = ?";

	/**
	 * Joins association types to filter by namespace, and the concept archive to keep rows where
	 * either end concept has VERSION_OUT equal to the version id.
	 */
	private String GET_ASSOCIATIONS = 
        "SELECT FROM_CONCEPT_GID, ASSOCIATION_GID, TO_CONCEPT_GID FROM " +
        "DTS_CONCEPT_ASSOCIATION a, DTS_ASSOCIATION_TYPE d, DTS_CONCEPT_ARCHIVE c "+ 
        "WHERE (a.ASSOCIATION_GID = d.TYPE_GID AND d.NAMESPACE_ID = ?) "+ 
        "AND ( (a.FROM_CONCEPT_GID = c.CONCEPT_GID AND c.VERSION_OUT = ?) "+
        "OR (a.TO_CONCEPT_GID = c.CONCEPT_GID and c.VERSION_OUT = ?) )";

	private String GET_ASSOCIATIONS_DETAIL = 
        "SELECT * FROM DTS_CONCEPT_ASSOCIATION a, DTS_ASSOCIATION_TYPE d, DTS_CONCEPT_ARCHIVE c "+ 
        "WHERE (a.ASSOCIATION_GID = d.TYPE_GID AND d.NAMESPACE_ID = ?)" +
		" AND ( (a.FROM_CONCEPT_GID = c.CONCEPT_GID AND c.VERSION_OUT = ?) OR"+
		" (a.TO_CONCEPT_GID = c.CONCEPT_GID and c.VERSION_OUT = ?) )";
		
	/**
	 * Returns the archive rows of one concept with the given VERSION_OUT in the updated namespace.
	 */
	private String GET_RETIRED_CONCEPT = 
        "SELECT CONCEPT_GID, ID, CODE, NAME, NAMESPACE_ID, "+
		"VERSION_IN, VERSION_OUT FROM DTS_CONCEPT_ARCHIVE a "+ 
        "WHERE a.CONCEPT_GID = ? AND VERSION_OUT = ? AND "+
        "NAMESPACE_ID = ?";	
}
