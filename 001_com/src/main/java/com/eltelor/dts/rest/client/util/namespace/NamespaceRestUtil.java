/*
 * Forwards namespace-level data operations to a remote service by turning each call into a
 * DtsRestServiceRequest and passing it to DtsRestClient.post. Every method follows the same path:
 * it builds a signature array of declared parameter types and a matching argument array, and
 * labels the request with the target "namespaceDao" and its own method name. It then hands the
 * request to the client together with the class it expects back and returns what comes back
 * without further processing. The only shared state is the client, which the constructor also
 * passes to ContentRestUtil, and no call depends on another having been made first.
 */
package com.eltelor.dts.rest.client.util.namespace;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dts.rest.client.util.content.ContentRestUtil;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespacePermission;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TQualifiesItemType;
import com.eltelor.dtsserver.types.TValidator;

import java.util.List;

/**
 * Every NamespaceDao method written out here is a one-call forwarder with no caching, retries or
 * local validation, so any failure raised by client.post reaches the caller unchanged.
 */
public class NamespaceRestUtil extends ContentRestUtil implements NamespaceDao{
	
	/**
	 * Refers to the same client instance that the constructor passes to the superclass, and each
	 * request built in this class is sent through it.
	 */
	private DtsRestClient client;
	
	/**
	 * The super call must come first, as Java requires, so the inherited ContentRestUtil part is
	 * set up with this same client before the field is assigned.
	 */
	public NamespaceRestUtil(DtsRestClient client){
		super(client);
		this.client = client;
	}
	

	/**
	 * Costs one full remote lookup that fetches the whole namespace only to test it for null,
	 * passing a null descriptor. The result is true exactly when findNamespaceByName returns a
	 * non-null TNamespace.
	 */
	public boolean exists(String name) {
		TNamespace ns = findNamespaceByName(name, null);
		return ns != null;
	}

	/**
	 * Sends the namespace id and the permission object in that order. The answer depends only on
	 * the remote side, and nothing is checked or cached locally.
	 */
	@Override
	public boolean hasNamespacePermission(int namespaceId, TNamespacePermission permission) {
		// The signature keeps int.class even though the int is autoboxed to Integer in the
		// argument array, so the declared primitive type still travels with the request; the two
		// arrays must stay the same length and in the same order.
		Class[] sig = new Class[]{int.class, TNamespacePermission.class};
		Object[] args = new Object[]{namespaceId, permission};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("hasNamespacePermission");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		// The Boolean from post is auto-unboxed on return, so a null result here surfaces as a
		// NullPointerException rather than as false.
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;	
	}

	/**
	 * Takes no arguments, so both arrays are empty but still non-null, and the request keeps the
	 * same shape as the calls that do take parameters.
	 */
	@Override
	public List<TNamespace> getNamespaces() {
		Class[] sig = new Class[]{};
		Object[] args = new Object[]{};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getNamespaces");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		// post is given the raw List class, so element types are not checked here. The unchecked
		// return only fails with a ClassCastException later, when a caller reads an element as
		// TNamespace and it is something else.
		List rtn = client.post(req, List.class);
		return rtn;	
	}

	@Override
	public List<TNamespace> findNamespaces(String pattern) {
		Class[] sig = new Class[]{String.class};
		Object[] args = new Object[]{pattern};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("findNamespaces");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
	}

	@Override
	public List<TNamespace> getExtendingNamespaces(int subsNamespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{subsNamespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getExtendingNamespaces");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
	}

	@Override
	public TNamespace findNamespaceByCode(String namespaceCode, TContentAttributeSetDescriptor asd) {
		Class[] sig = new Class[]{String.class, TContentAttributeSetDescriptor.class};
		Object[] args = new Object[]{namespaceCode, asd};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("findNamespaceByCode");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TNamespace rtn = client.post(req, TNamespace.class);
		return rtn;	
	}

	@Override
	public TNamespace findNamespaceByName(String name, TContentAttributeSetDescriptor asd) {
		Class[] sig = new Class[]{String.class, TContentAttributeSetDescriptor.class};
		Object[] args = new Object[]{name, asd};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("findNamespaceByName");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TNamespace rtn = client.post(req, TNamespace.class);
		return rtn;	
	}

	@Override
	public TNamespace findNamespaceById(int id, TContentAttributeSetDescriptor asd) {
		Class[] sig = new Class[]{int.class, TContentAttributeSetDescriptor.class};
		Object[] args = new Object[]{id, asd};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("findNamespaceById");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TNamespace rtn = client.post(req, TNamespace.class);
		return rtn;	
	}

	@Override
	public TNamespace addNamespace(TNamespace namespace) {
		Class[] sig = new Class[]{TNamespace.class};
		Object[] args = new Object[]{namespace};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("addNamespace");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TNamespace rtn = client.post(req, TNamespace.class);
		return rtn;	
	}

	@Override
	public boolean updateNamespace(TNamespace oldNamespace, TNamespace newNamespace) {
		Class[] sig = new Class[]{TNamespace.class, TNamespace.class};
		Object[] args = new Object[]{oldNamespace, newNamespace};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("updateNamespace");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;	
	}

	@Override
	public boolean deleteNamespaceByName(String namespaceName) {
		Class[] sig = new Class[]{String.class};
		Object[] args = new Object[]{namespaceName};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("deleteNamespaceByName");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;	
	}

	@Override
	public boolean deleteNamespaceByCode(String namespaceCode) {
		Class[] sig = new Class[]{String.class};
		Object[] args = new Object[]{namespaceCode};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("deleteNamespaceByCode");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;	
	}

	@Override
	public boolean deleteNamespaceById(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("deleteNamespaceById");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;	
	}

	@Override
	public List<TContentVersion> getVersions(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getVersions");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
	}

	@Override
	public TContentVersion getVersion(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getVersion");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TContentVersion rtn = client.post(req, TContentVersion.class);
		return rtn;	
	}

	@Override
	public TContentVersion getVersionByTime(int namespaceId, long time) {
		Class[] sig = new Class[]{int.class, long.class};
		Object[] args = new Object[]{namespaceId, time};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getVersionByTime");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TContentVersion rtn = client.post(req, TContentVersion.class);
		return rtn;	
	}

	@Override
	public TContentVersion fetchVersionByName(String name, int namespaceId, TAttributeSetDescriptor asd) {
		Class[] sig = new Class[]{String.class, int.class,TAttributeSetDescriptor.class};
		Object[] args = new Object[]{name, namespaceId,asd};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("fetchVersionByName");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TContentVersion rtn = client.post(req, TContentVersion.class);
		return rtn;	
		}

	@Override
	public TContentVersion fetchVersionById(int id, int namespaceId, TAttributeSetDescriptor asd) {
		Class[] sig = new Class[]{int.class, int.class, TAttributeSetDescriptor.class};
		Object[] args = new Object[]{id, namespaceId, asd};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("fetchVersionById");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TContentVersion rtn = client.post(req, TContentVersion.class);
		return rtn;	
	}

	@Override
	public TContentVersion addVersion(TContentVersion version) {
		Class[] sig = new Class[]{TContentVersion.class};
		Object[] args = new Object[]{version};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("addVersion");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TContentVersion rtn = client.post(req, TContentVersion.class);
		return rtn;	
	}

	@Override
	public TContentVersion updateVersion(TContentVersion oldVersion, TContentVersion newVersion) {
		Class[] sig = new Class[]{TContentVersion.class, TContentVersion.class};
		Object[] args = new Object[]{oldVersion, newVersion};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("updateVersion");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TContentVersion rtn = client.post(req, TContentVersion.class);
		return rtn;	
	}

	@Override
	public boolean deleteVersionById(int id, int namespaceId) {
		Class[] sig = new Class[]{int.class, int.class};
		Object[] args = new Object[]{id, namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("deleteVersionById");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;	
	}

	@Override
	public boolean deleteVersionByName(String name, int namespaceId) {
		Class[] sig = new Class[]{String.class, int.class};
		Object[] args = new Object[]{name, namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("deleteVersionByName");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;	
	}

	@Override
	public void addRootConcept(TAssociationType type, TConcept rootConcept) {
		Class[] sig = new Class[]{TAssociationType.class, TConcept.class};
		Object[] args = new Object[]{type, rootConcept};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("addRootConcept");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		client.post(req, String.class);
	}

	@Override
	public boolean deleteRootConcept(TAssociationType type, TConcept rootConcept) {
		Class[] sig = new Class[]{TAssociationType.class, TConcept.class};
		Object[] args = new Object[]{type, rootConcept};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("deleteRootConcept");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;	
	}

	@Override
	public TPropertyType findPropertyTypeById(int id, int namespaceId) {
		Class[] sig = new Class[]{int.class, int.class};
		Object[] args = new Object[]{id, namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("findPropertyTypeById");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TPropertyType rtn = client.post(req, TPropertyType.class);
		return rtn;	
		}

	@Override
	public TPropertyType findPropertyTypeByName(String name, int namespaceId) {
		Class[] sig = new Class[]{String.class, int.class};
		Object[] args = new Object[]{name, namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("findPropertyTypeByName");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TPropertyType rtn = client.post(req, TPropertyType.class);
		return rtn;	
		}

	@Override
	public List<TPropertyType> getNamespacePropertyTypes(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getNamespacePropertyTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public List<TPropertyType> getAllPropertyTypesOfNamespace(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getAllPropertyTypesOfNamespace");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
	}

	@Override
	public List<TPropertyType> getConceptPropertyTypes(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getConceptPropertyTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
	}

	@Override
	public List<TPropertyType> getTermPropertyTypes(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getTermPropertyTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
	}

	@Override
	public TProperty addProperty(TNamespace namespace, TProperty property) {
		Class[] sig = new Class[]{TNamespace.class, TProperty.class};
		Object[] args = new Object[]{namespace, property};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("addProperty");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TProperty rtn = client.post(req, TProperty.class);
		return rtn;		}

	@Override
	public TProperty updateProperty(TNamespace namespace, TProperty oldProp, TProperty newProp) {
		Class[] sig = new Class[]{TNamespace.class, TProperty.class, TProperty.class};
		Object[] args = new Object[]{namespace, oldProp, newProp};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("updateProperty");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TProperty rtn = client.post(req, TProperty.class);
		return rtn;	
		}

	@Override
	public boolean deleteProperty(TNamespace namespace, TProperty property) {
		Class[] sig = new Class[]{TNamespace.class, TProperty.class};
		Object[] args = new Object[]{namespace, property};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("deleteProperty");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;	
		}

	@Override
	public List<TPropertyType> getVersionPropertyTypes(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getVersionPropertyTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public TProperty addVersionProperty(TContentVersion version, TProperty property) {
		Class[] sig = new Class[]{TContentVersion.class, TProperty.class};
		Object[] args = new Object[]{version, property};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("addVersionProperty");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TProperty rtn = client.post(req, TProperty.class);
		return rtn;	
		
	}

	@Override
	public TProperty updateVersionProperty(TContentVersion version, TProperty oldProp, TProperty newProp) {
		Class[] sig = new Class[]{TContentVersion.class, TProperty.class, TProperty.class};
		Object[] args = new Object[]{version, oldProp, newProp};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("updateVersionProperty");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TProperty rtn = client.post(req, TProperty.class);
		return rtn;	
	}

	@Override
	public boolean deleteVersionProperty(TContentVersion version, TProperty property) {
		Class[] sig = new Class[]{TContentVersion.class, TProperty.class};
		Object[] args = new Object[]{version, property};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("deleteVersionProperty");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;	
		}

	@Override
	public TQualifierType findQualifierTypeByName(String name, int contentId) {
		Class[] sig = new Class[]{String.class, int.class};
		Object[] args = new Object[]{name, contentId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("findQualifierTypeByName");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TQualifierType rtn = client.post(req, TQualifierType.class);
		return rtn;	
		}

	@Override
	public TQualifierType findQualifierTypeById(int id, int contentId) {
		Class[] sig = new Class[]{int.class, int.class};
		Object[] args = new Object[]{id, contentId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("findQualifierTypeById");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TQualifierType rtn = client.post(req, TQualifierType.class);
		return rtn;	
		}

	@Override
	public List<TQualifierType> getAllNamespaceQualifierTypes(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getAllNamespaceQualifierTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public List<TQualifierType> fetchNamespaceQualifierTypes(TQualifiesItemType qualifies, int namespaceId) {
		Class[] sig = new Class[]{TQualifiesItemType.class, int.class};
		Object[] args = new Object[]{qualifies, namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("fetchNamespaceQualifierTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public List<TQualifierType> getNamespacePropertyQualifierTypes(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getNamespacePropertyQualifierTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public List<TQualifierType> getVersionPropertyQualifierTypes(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getVersionPropertyQualifierTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public List<TAssociationType> getAllAssociationTypes() {
		Class[] sig = new Class[]{};
		Object[] args = new Object[]{};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getAllAssociationTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public List<TAssociationType> getAssociationTypes(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getAssociationTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public TAssociationType findAssociationTypeById(int assocId, int namespaceID) {
		Class[] sig = new Class[]{int.class, int.class};
		Object[] args = new Object[]{assocId, namespaceID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("findAssociationTypeById");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		TAssociationType rtn = client.post(req, TAssociationType.class);
		return rtn;	
		}

	@Override
	public TAssociationType findAssociationTypeByName(String assocName, int namespaceID) {
		Class[] sig = new Class[]{String.class, int.class};
		Object[] args = new Object[]{assocName, namespaceID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("findAssociationTypeByName");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		TAssociationType rtn = client.post(req, TAssociationType.class);
		return rtn;	
		}

	@Override
	public boolean isAssociationTypeUsed(TAssociationType assocType) {
		Class[] sig = new Class[]{TAssociationType.class};
		Object[] args = new Object[]{assocType};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("isAssociationTypeUsed");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);

		Boolean rtn = client.post(req, Boolean.class);
		return rtn;	
		}

	@Override
	public List<TAssociationType> getAllConceptAssociationTypes() {
		Class[] sig = new Class[]{};
		Object[] args = new Object[]{};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getAllConceptAssociationTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public List<TAssociationType> getConceptAssociationTypes(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getConceptAssociationTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public List<TAssociationType> getAllTermAssociationTypes() {
		Class[] sig = new Class[]{};
		Object[] args = new Object[]{};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getAllTermAssociationTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public List<TAssociationType> getTermAssociationTypes(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getTermAssociationTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public TAssociationType addAssociationType(TAssociationType assocType) {
		Class[] sig = new Class[]{TAssociationType.class};
		Object[] args = new Object[]{assocType};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("addAssociationType");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TAssociationType rtn = client.post(req, TAssociationType.class);
		return rtn;	
		}

	@Override
	public TAssociationType updateAssociationType(TAssociationType oldAssocType, TAssociationType newAssocType) {
		Class[] sig = new Class[]{TAssociationType.class, TAssociationType.class};
		Object[] args = new Object[]{oldAssocType, newAssocType};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("updateAssociationType");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TAssociationType rtn = client.post(req, TAssociationType.class);
		return rtn;	
		}

	@Override
	public boolean deleteAssociationType(TAssociationType assocType) {
		Class[] sig = new Class[]{TAssociationType.class};
		Object[] args = new Object[]{assocType};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("deleteAssociationType");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;	
		}

	@Override
	public List<TAssociationType> getAllSynonymTypes() {
		Class[] sig = new Class[]{};
		Object[] args = new Object[]{};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getAllSynonymTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public List<TAssociationType> getSynonymTypes(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getSynonymTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public List<TQualifierType> getConceptPropertyQualifierTypes(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getConceptPropertyQualifierTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public List<TQualifierType> getConceptAssociationQualifierTypes(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getConceptAssociationQualifierTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public List<TQualifierType> getTermPropertyQualifierTypes(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getTermPropertyQualifierTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public List<TQualifierType> getTermAssociationQualifierTypes(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getTermAssociationQualifierTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public List<TValidator> getAllValidators(int namespaceId) {
		Class[] sig = new Class[]{int.class};
		Object[] args = new Object[]{namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("getAllValidators");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;	
		}

	@Override
	public TValidator findValidatorById(int id, int namespaceId) {
		Class[] sig = new Class[]{int.class, int.class};
		Object[] args = new Object[]{id, namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("findValidatorById");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TValidator rtn = client.post(req, TValidator.class);
		return rtn;	
		}

	@Override
	public TValidator findValidatorByName(String name, int namespaceId) {
		Class[] sig = new Class[]{String.class, int.class};
		Object[] args = new Object[]{name, namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("namespaceDao");
		req.setRequestMethodName("findValidatorByName");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TValidator rtn = client.post(req, TValidator.class);
		return rtn;	
		}


	
	
}
