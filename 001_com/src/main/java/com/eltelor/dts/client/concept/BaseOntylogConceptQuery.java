package com.eltelor.dts.client.concept;

import com.eltelor.apelonserver.client.EltelorException;
import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.util.DTSRequest;
import com.eltelor.dts.util.DTSResponse;
import com.eltelor.dts.util.DataModelFactory;
import com.eltelor.dtsserver.dao.remote.OntylogDao;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TRoleType;

import java.io.IOException;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * Defines queries related to the Ontylog data structure.
 */
public abstract class BaseOntylogConceptQuery extends BaseConceptQuery {
	/** Lazily created in getOntylogDao() */
	private OntylogDao ontylogDao;

	/**
	 * @param sc     The current Server Connection
	 * 
	 * @param isValidating true if responses should be validated
	 */
	BaseOntylogConceptQuery(ServerConnection sc, boolean isValidating) {
		super(sc, isValidating);
	}

	/**
	 * Returns an object for querying Ontylog information.
	 */
	protected OntylogDao getOntylogDao() {
		// The DAO is created on first use and reused for every later call. Only a
		// ServerConnectionEJB can supply one; any other connection type fails here with an
		// unchecked exception rather than a DTSException.
		if (ontylogDao == null) {
			ServerConnection sc = getServerConnection();
			if (sc instanceof ServerConnectionEJB) {
				ontylogDao = ((ServerConnectionEJB) sc).getClient().createOntylogDao();
			} else {
				throw new RuntimeException("Unsupported Server Connection Type - " + sc.getClass().getSimpleName());
			}
		}
		return ontylogDao;
	}

	//---START KINDS
	/**
	 * Fetches all information for all Kinds from the Ontylog structure.
	 * 
	 * @returns an array of Kind objects
	 */
	public Kind[] getAllKinds() throws DTSException {
		try {
			// Every failure, including the unchecked one from getOntylogDao(), reaches the caller
			// wrapped in a DTSException. The add, update, delete and is-used methods do not wrap,
			// so their unchecked exceptions pass through as they are.
			return buildKinds( getOntylogDao().getAllKinds() );
		} catch ( Exception e ) {
			throw new DTSException( e );
		}
	}



	/**
	 * Fetches all information for all Kinds for a given namespace from the Ontylog
	 * structure.
	 * @param namespaceId  DM ID of namespace containing Kinds of interest.
	 * @returns an array of Kind objects
	 */
	public Kind[] getKinds( int namespaceId ) throws DTSException {
		try {
			return buildKinds( getOntylogDao().getKinds( namespaceId ) );
		} catch ( Exception e ) {
			throw new DTSException( e );
		}
	}



	/**
	 * Builds an array of Kind objects from a List of TKind objects.
	 * @param tKinds  List of TKind objects
	 * @returns Array of Kind objects
	 */
	private Kind[] buildKinds( List<TKind> tKinds ) {
		// A null list from the DAO becomes an empty array, so callers never receive null. The
		// array keeps the list's order.
		if ( tKinds == null ) {
			return new Kind[0];
		}

		Kind[] kinds = new Kind[ tKinds.size() ];
		for ( int i = 0; i < kinds.length; i++ ) {
			kinds[i] = DataModelFactory.toKind( tKinds.get( i ) );
		}
		return kinds;
	}





	/**
	 * Adds a new Kind to a namespace. An object is populated on return
	 * to the caller with the kind code and id setup from
	 * the newly added Kind.
	 */
	public Kind addKind( Kind kind ) throws DTSException {
		assertIsNotNull( kind, "Kind" );
		assertIsNotNull( kind.getName(), "Kind Name" );
		// Only the success flag comes back from the add, so the id and code assigned by the server
		// are read back through a lookup by name and namespace.
		boolean success = getOntylogDao().addKind( DataModelFactory.toTKind(kind) );
		if ( success ) {
			Kind newKind = findKindByName( kind.getName(), kind.getNamespaceId());
			// The caller's Kind is updated in place with the server id and code, while the
			// looked-up instance is what gets returned and sent to listeners.
			kind.setId( newKind.getId() );
			kind.setCode( newKind.getCode() );
			// A null old value in the event marks this as an addition.
			fireKBTypeAction( new KBTypeEvent( this, null, newKind ) );
			return newKind;
		} else {
			// Kinds report a failed add by throwing, whereas addRoleType reports it by returning
			// false.
			throw new DTSException( "Error adding Kind." );
		}
	}

	/**
	 * Updates information for a Kind. Returns a fully populated Kind object.
	 */
	public Kind updateKind( Kind oldKind, Kind newKind ) throws DTSException {
		assertIsNotNull( oldKind, "Old Kind" );
		assertIsNotNull( newKind, "New Kind" );

		// Only the new Kind goes to the DAO. The old Kind is used solely as the "before" value in
		// the event.
		boolean success = getOntylogDao().updateKind( DataModelFactory.toTKind(newKind) );
		if ( success ) {
			// The re-read uses the new name, so it finds the record as it is after a rename.
			Kind updatedKind = findKindByName( newKind.getName(), newKind.getNamespaceId() );
			fireKBTypeAction( new KBTypeEvent( this, oldKind, updatedKind ) );
			return updatedKind;
		} else {
			throw new DTSException( "Error updating Kind." );
		}
	}

	/**
	 * Deletes a Kind from the Ontylog structure.
	 */
	public boolean deleteKind( Kind kind ) throws DTSException {
		assertIsNotNull( kind, "Kind");

		boolean success = getOntylogDao().deleteKind( DataModelFactory.toTKind(kind) );
		if ( success ) {
			// A null new value in the event marks this as a deletion. Listeners are told only when
			// the delete succeeds.
			fireKBTypeAction( new KBTypeEvent( this, kind, null ) );
		}
		return success;
	}

	/**
	 * Returns a Kind object by its name
	 */
	public Kind findKindByName( String name , int namespaceId) throws DTSException {
		if (name == null) {
			throw new DTSException(new IllegalArgumentException("String name argument is null."));
		}
		try {
			TKind tkind = getOntylogDao().findKindByName(name, namespaceId);
			// A name with no match yields null rather than an exception.
			return tkind == null ?  null : DataModelFactory.toKind( tkind );
		} catch (Exception e) {
			throw new DTSException( e );
		}
	}

	/**
	 * Determines if a particular Kind object is in use.
	 */
	public boolean isKindUsed( Kind kind ) throws DTSException {
		assertIsNotNull( kind, "Kind" );
		return getOntylogDao().isKindUsed( DataModelFactory.toTKind(kind));
	}

	//---END KINDS

	//---START ROLE TYPES
	/**
	 * Fetches information for all DTSRoleType objects from the Ontylog structure.
	 */
	public DTSRoleType[] getAllRoleTypes() throws DTSException {
		try {
			return buildRoleTypes( getOntylogDao().getAllRoleTypes() );			
		} catch ( Exception e ) {
			throw new DTSException( e );
		}
	}

	/**
	 * Fetches information for all DTSRoleType objects for a specified namespace from the Ontylog structure.
	 */
	public DTSRoleType[] getRoleTypes( int namespaceId ) throws DTSException {
		try {
			return buildRoleTypes( getOntylogDao().getRoleTypes( namespaceId ) );
		} catch ( Exception e ) {
			throw new DTSException( e );
		}
	}

	/**
	 * Builds an array of DTSRoleType objects from a List of TRoleType objects.
	 * @param tRoleTypes a List of TRoleType objects.
	 * @returns An array of DTSRoleType objects
	 */
	private DTSRoleType[] buildRoleTypes( List<TRoleType> tRoleTypes ) {
		if ( tRoleTypes == null ) {
			return new DTSRoleType[0];
		}

		DTSRoleType[] types = new DTSRoleType[ tRoleTypes.size() ];
		for ( int i = 0; i < types.length; i++ ) {
			types[ i ] = DataModelFactory.toRoleType( tRoleTypes.get( i ) );
		}

		return types;
	}

	/**
	 * Returns a DTSRoleType object by its name
	 */
	public DTSRoleType findRoleTypeByName( String name, int namespaceId ) throws DTSException {
		if ( name == null ) {
			throw new DTSException( new IllegalArgumentException( "String name argument is null." ) );
		}
		try {
			return DataModelFactory.toRoleType( getOntylogDao().findRoleTypeByName( name , namespaceId) );
		} catch ( Exception e ) {
			throw new DTSException( e );
		}
	}

	/**
	 * Returns a DTSRoleType object by its dm id
	 */
	public DTSRoleType findRoleTypeById(int id, int namespaceId) throws DTSException {
		try {
			return DataModelFactory.toRoleType(getOntylogDao().findRoleTypeById( id, namespaceId ) );
		} catch ( Exception e ) {
			throw new DTSException( e );
		}
	}

	/**
	 * Returns a DTSRoleType object by its dm code
	 */
	public DTSRoleType findRoleTypeByCode(String code, int namespaceId ) throws DTSException {
		if (code == null) {
			throw new DTSException(new IllegalArgumentException("String code argument is null."));
		}
		try {
			return DataModelFactory.toRoleType(getOntylogDao().findRoleTypeByCode( code, namespaceId ) );
		} catch ( Exception e ) {
			throw new DTSException( e );
		}
	}

	/**
	 * Adds a new role type to a namespace. On success the given object is populated
	 * with the id and code of the newly added role type.
	 */
	public boolean addRoleType( DTSRoleType roleType ) throws DTSException {
		assertIsNotNull( roleType, "Role Type" );
		assertIsNotNull( roleType.getName(), "Role Type Name " );
		// A role type cannot be added without both a domain kind and a range kind.
		assertIsNotNull( roleType.getDomainKind(), "Role Type Domain Kind ");
		assertIsNotNull( roleType.getRangeKind(), "Role Type Range Kind " );

		boolean success = getOntylogDao().addRoleType( DataModelFactory.toTRoleType(roleType) );
		if ( success ) {
			// As with addKind, the server-assigned id and code are read back by name and copied
			// into the caller's object. Unlike addKind, this method returns only the flag.
			DTSRoleType addedRoleType  = findRoleTypeByName( roleType.getName() , roleType.getNamespaceId());
			roleType.setId( addedRoleType.getId() );
			roleType.setCode( addedRoleType.getCode() );
			fireKBTypeAction( new KBTypeEvent( this, null, addedRoleType ) );
		}
		return success;
	}

	/**
	 * Updates information for a role type.
	 */
	public boolean updateRoleType( DTSRoleType oldRoleType, DTSRoleType newRoleType ) throws DTSException {
		assertIsNotNull( oldRoleType, "Old Role Type" );
		assertIsNotNull( newRoleType, "New Role Type" );
		boolean success;
		// Unlike updateKind, both the old and new role types go to the DAO.
		success = getOntylogDao().updateRoleType(DataModelFactory.toTRoleType(oldRoleType), DataModelFactory.toTRoleType(newRoleType));
		if ( success ) {
			DTSRoleType updatedRoleType = findRoleTypeByName( newRoleType.getName(), newRoleType.getNamespaceId() );
			fireKBTypeAction( new KBTypeEvent( this, oldRoleType, updatedRoleType ) );
		}
		return success;
	}

	/**
	 * Deletes a role type from the Ontylog structure.
	 */
	public boolean deleteRoleType( DTSRoleType roleType ) throws DTSException {
		// The flag passed here has no effect on the delete.
		return deleteRoleType( roleType, true );
	}

	/**
	 * Deletes a role type from the Ontylog structure. The second parameter is not used.
	 */
	public boolean deleteRoleType( DTSRoleType roleType, boolean removeReferencesInRoleTypes ) throws DTSException {
		assertIsNotNull( roleType, "Role Type" );
		boolean success = getOntylogDao().deleteRoleType(DataModelFactory.toTRoleType(roleType));
		if ( success ) {
			fireKBTypeAction( new KBTypeEvent( this, roleType, null ) );
		}
		return success;
	}

	/**
	 * Determines if a particular role type object is used in the DTS structure.
	 */
	public boolean isRoleTypeUsed( DTSRoleType roleType ) throws DTSException {
		assertIsNotNull( roleType, "Role Type" );
		return getOntylogDao().isRoleTypeUsed(DataModelFactory.toTRoleType(roleType));
	}

	/**
	 * Fetches the DTSRoleType objects that reference the given role type as their Right Identity.
	 */
	public DTSRoleType[] fetchRightIdentityReferences(DTSRoleType roleType ) throws DTSException {
		assertIsNotNull( roleType, "Role Type" );
		try {
			return buildRoleTypes( getOntylogDao().fetchRightIdentityReferences(DataModelFactory.toTRoleType(roleType)) );
		} catch ( Exception e ) {
			throw new DTSException( e );
		}
	}

	/**
	 * Fetches the DTSRoleType objects that reference the given role type as a parent.
	 */
	public DTSRoleType[] fetchParentReferences(DTSRoleType roleType  ) throws DTSException {
		assertIsNotNull( roleType, "Role Type" );
		try {
			return buildRoleTypes( getOntylogDao().fetchParentReferences(DataModelFactory.toTRoleType(roleType)) );
		} catch ( Exception e ) {
			throw new DTSException( e );
		}
	}
	//---END ROLE TYPES

	protected DTSResponse getResponse( DTSRequest request ) throws DTSException {
		DTSResponse response = null;
		// Only the I/O, transform and Eltelor exceptions are translated, each with its own message.
		// Any other exception propagates unchanged.
		try {		  
			Document doc = executeQuery( request.toXML() );
			response = DTSResponse.getResponse( doc );
		} catch ( IOException ex ) {
			throw new DTSException( "Error open/close request.", ex );
		} catch ( TransformerException ex ) {
			throw new DTSException( "Error building request.", ex );
		} catch ( EltelorException ex ) {
			throw new DTSException( "Error executing XML query.", ex );
		}

		return response;
	}

	/**
	 * This throws an unchecked IllegalArgumentException rather than a DTSException, so callers
	 * catching only DTSException will not see null-argument failures.
	 */
	protected void assertIsNotNull( Object obj, String objName ) {
		if ( obj == null ) {
			throw new IllegalArgumentException( objName + " cannot be null." );
		}
	}
}
