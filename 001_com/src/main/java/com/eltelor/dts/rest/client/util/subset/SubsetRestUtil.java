/*
 * Sends subset operations of the SubsetDaoLocal interface to a remote server through a
 * DtsRestClient instead of running them in this process. Each method that talks to the server
 * builds a fresh DtsRestServiceRequest holding the target name "subsetDao", the operation name, an
 * array of declared parameter types and an array of argument values in the same order. It hands
 * that request to client.post together with the Java class the reply should be read as, then
 * returns the reply, unboxes it to a primitive, or discards it. The only state kept between calls
 * is the client reference, and this class imposes no order on its calls.
 */
package com.eltelor.dts.rest.client.util.subset;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dts.rest.client.util.content.ContentRestUtil;
import com.eltelor.dtsserver.dao.local.SubsetDaoLocal;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptWithProperties;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TDataTypeFilter;
import com.eltelor.dtsserver.types.TPreviewOptions;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TQualifiesItemType;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TSubsetExpression;
import com.eltelor.dtsserver.types.TSubsetPermission;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Extends ContentRestUtil, which gets the same client in the constructor, and implements
 * SubsetDaoLocal so an instance can be used wherever that interface type is expected.
 */
public class SubsetRestUtil extends ContentRestUtil implements SubsetDaoLocal 
{
	
	/**
	 * Kept here as well as being handed to the superclass, so the methods below can post through
	 * it directly; it is set only in the constructor and is not reassigned anywhere in this class.
	 */
	private DtsRestClient client;
	
	/**
	 * The same client object serves this class and its ContentRestUtil part. No null check is made
	 * here.
	 */
	public SubsetRestUtil(DtsRestClient client)
	{
		// Java requires the superclass constructor to run first, before the field can be assigned
		// on the next line.
		super(client);
		this.client = client;
	}
	

	/**
	 * The descriptor is carried in args without being read or changed in this class.
	 */
	public List<TSubset> findAllSubsets(TSubsetAttributeSetDescriptor descriptor) 
	{
		// sig lists the declared parameter types in parameter order, and args must hold the values
		// at the same positions, so sig[0] describes args[0]; a mismatch in length or order would
		// describe a value with the wrong type.
		Class[] sig = new Class[] {TSubsetAttributeSetDescriptor.class};
		Object[] args = new Object[] {descriptor};
		
		// A new request object is made on each call, so no two calls share one request.
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		// The target name is the literal "subsetDao" in each forwarding method. The method name
		// string must spell the operation exactly, because together with the signature it is what
		// identifies the operation in the request.
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("findAllSubsets");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		// post is given raw List.class, so the element type is not checked. The unchecked
		// conversion to List<TSubset> on return means an element of another type surfaces only as
		// a ClassCastException where a caller reads it.
		List rtn = client.post(req, List.class);
		return rtn;
	}

	/**
	 * Same request shape as findAllSubsets, with one String argument. A null subsetName goes into
	 * args as a null entry while sig still records String.class.
	 */
	public List<TSubset> findSubsetListWithCountsForSubsetName(String subsetName) 
	{
		Class[] sig = new Class[] {String.class};
		Object[] args = new Object[] {subsetName};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("findSubsetListWithCountsForSubsetName");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;
	}

	/**
	 * namespaceId is a boxed Integer, so sig uses Integer.class here rather than the int.class
	 * used by methods taking primitive ids. These count as different parameter types in a
	 * signature.
	 */
	public List<TSubset> findSubsetList(Integer namespaceId) 
	{
		Class[] sig = new Class[] {Integer.class};
		Object[] args = new Object[] {namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("findSubsetList");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;
	}

	/**
	 * Differs from findSubsetList only in the operation name sent; argument packing and reply
	 * handling are identical.
	 */
	public List<TSubset> findSubsetListWithCounts(Integer namespaceId) 
	{
		Class[] sig = new Class[] {Integer.class};
		Object[] args = new Object[] {namespaceId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("findSubsetListWithCounts");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;
	}

	/**
	 * Two arguments go out, filter first and dsc second, in both arrays. Reordering only one of
	 * the arrays would pair each value with the other's type.
	 */
	public List<TSubset> findSubset(TDataTypeFilter filter, TSubsetAttributeSetDescriptor dsc) 
	{
		Class[] sig = new Class[] {TDataTypeFilter.class, TSubsetAttributeSetDescriptor.class};
		Object[] args = new Object[] {filter, dsc};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("findSubset");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;
	}

	public List<TSubset> fetchConceptSubsets(int conceptID, int namespaceID) 
	{
		// sig keeps primitive int.class for each id while args autoboxes them. For example,
		// fetchConceptSubsets(12, 3) sends args {Integer 12, Integer 3}, described by {int.class,
		// int.class}.
		Class[] sig = new Class[] {int.class, int.class};
		Object[] args = new Object[] {conceptID, namespaceID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("fetchConceptSubsets");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;
	}

	public List<TSubset> fetchWritableSubsetsForUser() 
	{
		// No parameters, so both arrays are empty rather than null, and the request carries a
		// zero-length signature and argument list.
		Class[] sig = new Class[] {};
		Object[] args = new Object[] {};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("fetchWritableSubsetsForUser");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;
	}

	public List<TConcept> fetchSubsetPreview(TPreviewOptions subsetPreviewOptions) 
	{
		// fetchSubsetPreview is overloaded in this class, and the method name alone would match
		// both Java overloads. The TPreviewOptions.class entry in sig marks this request as the
		// options form.
		Class[] sig = new Class[] {TPreviewOptions.class};
		Object[] args = new Object[] {subsetPreviewOptions};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("fetchSubsetPreview");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;
	}

	public List<TConcept> fetchSubsetConcepts(int namespaceID, Calendar date, TConceptAttributeSetDescriptor dsc) 
	{
		// The Calendar is placed in args as the object itself, with no conversion to milliseconds
		// or text in this method. A null date becomes a null entry.
		Class[] sig = new Class[] {int.class, Calendar.class, TConceptAttributeSetDescriptor.class};
		Object[] args = new Object[] {namespaceID, date, dsc};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("fetchSubsetConcepts");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;
	}

	/**
	 * The reply is read as Integer and auto-unboxed to int on return. If post yields null, the
	 * unboxing throws NullPointerException instead of returning 0.
	 */
	public int fetchSubsetConceptCount(TSubset subset) 
	{
		Class[] sig = new Class[] {TSubset.class};
		Object[] args = new Object[] {subset};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("fetchSubsetConceptCount");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Integer rtn = client.post(req, Integer.class);
		return rtn;
	}

	/**
	 * Returns whatever post yields for the reply. This method adds no null check or exception of
	 * its own when nothing matches.
	 */
	public TSubset findSubsetById(int subsetId, TSubsetAttributeSetDescriptor dsc) 
	{
		Class[] sig = new Class[] {int.class, TSubsetAttributeSetDescriptor.class};
		Object[] args = new Object[] {subsetId, dsc};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("findSubsetById");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TSubset rtn = client.post(req, TSubset.class);
		return rtn;
	}

	/**
	 * Name-based counterpart of findSubsetById, sending the name String where that method sends
	 * the int id.
	 */
	public TSubset findSubsetByName(String name, TSubsetAttributeSetDescriptor dsc) 
	{
		Class[] sig = new Class[] {String.class, TSubsetAttributeSetDescriptor.class};
		Object[] args = new Object[] {name, dsc};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("findSubsetByName");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TSubset rtn = client.post(req, TSubset.class);
		return rtn;
	}

	/**
	 * The permission check itself is not made here; the permission object is only sent. The
	 * Boolean reply is unboxed on return, so a null reply throws NullPointerException rather than
	 * reading as false.
	 */
	public boolean hasSubsetPermission(int subsetID, TSubsetPermission newPermission) 
	{
		Class[] sig = new Class[] {int.class, TSubsetPermission.class};
		Object[] args = new Object[] {subsetID, newPermission};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("hasSubsetPermission");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;
	}

	/**
	 * The reply is requested as String.class and then dropped. Any status it carried is lost, and
	 * the caller learns of failure only through an exception thrown by post.
	 */
	public void saveSubsetExpression(int subsetID, TSubsetExpression expression) 
	{
		Class[] sig = new Class[] {int.class, TSubsetExpression.class};
		Object[] args = new Object[] {subsetID, expression};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("saveSubsetExpression");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		client.post(req, String.class);
	}

	/**
	 * Returns what post builds from the reply rather than the argument, and the argument is not
	 * updated here. Callers should keep the returned TSubset.
	 */
	public TSubset addSubset(TSubset subset) 
	{
		Class[] sig = new Class[] {TSubset.class};
		Object[] args = new Object[] {subset};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("addSubset");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TSubset rtn = client.post(req, TSubset.class);
		return rtn;
	}

	/**
	 * Waits for the post reply and returns its Boolean unboxed, so a null reply throws
	 * NullPointerException.
	 */
	public boolean buildSubset(int subsetID) 
	{
		Class[] sig = new Class[] {int.class};
		Object[] args = new Object[] {subsetID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("buildSubset");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;
	}

	/**
	 * Prints to standard output before sending. It then waits for post to return before printing
	 * the outcome, so the caller is held for the length of the request; the result is not
	 * returned.
	 */
	public void buildSubsetAsync(int subsetID) 
	{
		System.out.println("Staring asynchronous build for Subset " + subsetID);
		Class[] sig = new Class[] {int.class};
		Object[] args = new Object[] {subsetID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("buildSubsetAsync");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		// The conditional unboxes rtn, so a null reply would throw NullPointerException here,
		// after the first message was printed and before this one.
		System.out.println("Asynchronous build for Subset " + subsetID + (rtn ? " completed." : " failed."));
	}

	/**
	 * The old and new objects are both sent, old first. sig lists TSubset.class twice, so only
	 * their positions in args tell them apart.
	 */
	public TSubset updateSubset(TSubset oldSubset, TSubset newSubset) 
	{
		Class[] sig = new Class[] {TSubset.class, TSubset.class};
		Object[] args = new Object[] {oldSubset, newSubset};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("updateSubset");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TSubset rtn = client.post(req, TSubset.class);
		return rtn;
	}

	/**
	 * currentTimeMillis is described as primitive long.class and boxed to Long in args. The value
	 * is sent as supplied; no clock is read in this method.
	 */
	public boolean exportSubset(int subsetID, int terminologyServerWebID, long currentTimeMillis) 
	{
		Class[] sig = new Class[] {int.class, int.class, long.class};
		Object[] args = new Object[] {subsetID, terminologyServerWebID, currentTimeMillis};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("exportSubset");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;
	}

	/**
	 * Boolean reply unboxed on return, with the same NullPointerException on a null reply as the
	 * other boolean methods.
	 */
	public boolean deleteSubset(int subsetID) 
	{
		Class[] sig = new Class[] {int.class};
		Object[] args = new Object[] {subsetID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("deleteSubset");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;
	}

	/**
	 * Declared as List<Integer>, but post receives raw List.class. An element of another type
	 * fails only when a caller reads it as Integer.
	 */
	public List<Integer> fetchSubsetNamespaces(int subsetID) 
	{
		Class[] sig = new Class[] {int.class};
		Object[] args = new Object[] {subsetID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("fetchSubsetNamespaces");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;
	}

	/**
	 * Sends only the subset id and returns the raw reply list under the declared element type.
	 */
	public List<TPropertyType> getSubsetPropertyTypes(int subsetID) 
	{
		Class[] sig = new Class[] {int.class};
		Object[] args = new Object[] {subsetID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("getSubsetPropertyTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;
	}

	/**
	 * Same packing as getSubsetPropertyTypes; only the operation name differs.
	 */
	public List<TPropertyType> getSubsetVersionPropertyTypes(int subsetID) 
	{
		Class[] sig = new Class[] {int.class};
		Object[] args = new Object[] {subsetID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("getSubsetVersionPropertyTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;
	}

	/**
	 * The property-type id goes first and the subset id second. Both are int, so swapping them at
	 * a call site still compiles and sends the values in the wrong positions.
	 */
	public TPropertyType findSubsetPropertyTypeById(int ptypeId, int subsetID) 
	{
		Class[] sig = new Class[] {int.class, int.class};
		Object[] args = new Object[] {ptypeId, subsetID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("findSubsetPropertyTypeById");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TPropertyType rtn = client.post(req, TPropertyType.class);
		return rtn;
	}

	/**
	 * Name lookup: the String goes first and the subset id second, described as {String.class,
	 * int.class}.
	 */
	public TPropertyType findSubsetPropertyTypeByName(String name, int subsetID) 
	{
		Class[] sig = new Class[] {String.class, int.class};
		Object[] args = new Object[] {name, subsetID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("findSubsetPropertyTypeByName");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TPropertyType rtn = client.post(req, TPropertyType.class);
		return rtn;
	}

	/**
	 * Sends the owning subset with the property and returns the TProperty built from the reply,
	 * not the prop argument.
	 */
	public TProperty addSubsetProperty(TSubset subset, TProperty prop) 
	{
		Class[] sig = new Class[] {TSubset.class, TProperty.class};
		Object[] args = new Object[] {subset, prop};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("addSubsetProperty");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TProperty rtn = client.post(req, TProperty.class);
		return rtn;
	}

	/**
	 * Three arguments in the order subset, oldProp, newProp. oldProp and newProp share
	 * TProperty.class in sig, so only their position separates them.
	 */
	public TProperty updateSubsetProperty(TSubset subset, TProperty oldProp, TProperty newProp) 
	{
		Class[] sig = new Class[] {TSubset.class, TProperty.class, TProperty.class};
		Object[] args = new Object[] {subset, oldProp, newProp};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("updateSubsetProperty");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TProperty rtn = client.post(req, TProperty.class);
		return rtn;
	}

	/**
	 * Boolean reply unboxed on return, so a null reply throws NullPointerException.
	 */
	public boolean deleteSubsetProperty(TSubset subset, TProperty prop) 
	{
		Class[] sig = new Class[] {TSubset.class, TProperty.class};
		Object[] args = new Object[] {subset, prop};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("deleteSubsetProperty");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;
	}

	/**
	 * Returns the raw reply list for the subset id, unchecked against TContentVersion.
	 */
	public List<TContentVersion> getSubsetVersions(int subsetID) 
	{
		Class[] sig = new Class[] {int.class};
		Object[] args = new Object[] {subsetID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("getSubsetVersions");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;
	}

	/**
	 * Same single int argument as getSubsetVersions, but the reply is read as one TContentVersion.
	 */
	public TContentVersion getSubsetVersion(int subsetID) 
	{
		Class[] sig = new Class[] {int.class};
		Object[] args = new Object[] {subsetID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("getSubsetVersion");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TContentVersion rtn = client.post(req, TContentVersion.class);
		return rtn;
	}

	/**
	 * timeInMillis is boxed to Long in args and described as long.class. It is passed unchanged,
	 * not rounded or converted.
	 */
	public TContentVersion getSubsetVersionByTime(int subsetID, long timeInMillis) 
	{
		Class[] sig = new Class[] {int.class, long.class};
		Object[] args = new Object[] {subsetID, timeInMillis};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("getSubsetVersionByTime");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TContentVersion rtn = client.post(req, TContentVersion.class);
		return rtn;
	}

	/**
	 * sig uses the general TAttributeSetDescriptor.class, matching the declared parameter type
	 * rather than a subset-specific descriptor.
	 */
	public TContentVersion findSubsetVersionByName(String name, int subsetID, TAttributeSetDescriptor dsc) 
	{
		Class[] sig = new Class[] {String.class, int.class, TAttributeSetDescriptor.class};
		Object[] args = new Object[] {name, subsetID, dsc};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("findSubsetVersionByName");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TContentVersion rtn = client.post(req, TContentVersion.class);
		return rtn;
	}

	/**
	 * Same shape as findSubsetVersionByName, with the int version id in the first position in
	 * place of the name.
	 */
	public TContentVersion findSubsetVersionById(int versionId, int subsetID, TAttributeSetDescriptor dsc) 
	{
		Class[] sig = new Class[] {int.class, int.class, TAttributeSetDescriptor.class};
		Object[] args = new Object[] {versionId, subsetID, dsc};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("findSubsetVersionById");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TContentVersion rtn = client.post(req, TContentVersion.class);
		return rtn;
	}

	/**
	 * Only the version object is sent, with no separate subset id argument; the result is the
	 * TContentVersion read from the reply.
	 */
	public TContentVersion addSubsetVersion(TContentVersion newVersion) 
	{
		Class[] sig = new Class[] {TContentVersion.class};
		Object[] args = new Object[] {newVersion};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("addSubsetVersion");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TContentVersion rtn = client.post(req, TContentVersion.class);
		return rtn;
	}

	/**
	 * Old version first, new version second. Both are described as TContentVersion.class, so
	 * position is what distinguishes them.
	 */
	public TContentVersion updateSubsetVersion(TContentVersion oldVersion, TContentVersion newVersion) 
	{
		Class[] sig = new Class[] {TContentVersion.class, TContentVersion.class};
		Object[] args = new Object[] {oldVersion, newVersion};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("updateSubsetVersion");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TContentVersion rtn = client.post(req, TContentVersion.class);
		return rtn;
	}

	/**
	 * The version that owns the property goes first, then the property.
	 */
	public TProperty addSubsetVersionProperty(TContentVersion version, TProperty prop) 
	{
		Class[] sig = new Class[] {TContentVersion.class, TProperty.class};
		Object[] args = new Object[] {version, prop};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("addSubsetVersionProperty");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TProperty rtn = client.post(req, TProperty.class);
		return rtn;
	}

	/**
	 * Arguments go in the order version, oldProp, newProp, mirroring updateSubsetProperty but with
	 * a TContentVersion as owner.
	 */
	public TProperty updateSubsetVersionProperty(TContentVersion version, TProperty oldProp, TProperty newProp) 
	{
		Class[] sig = new Class[] {TContentVersion.class, TProperty.class, TProperty.class};
		Object[] args = new Object[] {version, oldProp, newProp};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("updateSubsetVersionProperty");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TProperty rtn = client.post(req, TProperty.class);
		return rtn;
	}

	/**
	 * The version id goes first and the subset id second, both int. Boolean reply unboxed on
	 * return.
	 */
	public boolean deleteSubsetVersionById(int versionId, int subsetID) 
	{
		Class[] sig = new Class[] {int.class, int.class};
		Object[] args = new Object[] {versionId, subsetID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("deleteSubsetVersionById");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;
	}

	/**
	 * Name-based counterpart of deleteSubsetVersionById. A null reply throws NullPointerException
	 * on unboxing.
	 */
	public boolean deleteSubsetVersionByName(String name, int subsetID) 
	{
		Class[] sig = new Class[] {String.class, int.class};
		Object[] args = new Object[] {name, subsetID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("deleteSubsetVersionByName");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;
	}

	/**
	 * Sends the owning version and the property. Boolean reply unboxed on return.
	 */
	public boolean deleteSubsetVersionProperty(TContentVersion version, TProperty prop) 
	{
		Class[] sig = new Class[] {TContentVersion.class, TProperty.class};
		Object[] args = new Object[] {version, prop};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("deleteSubsetVersionProperty");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		Boolean rtn = client.post(req, Boolean.class);
		return rtn;
	}

	/**
	 * The TQualifiesItemType value goes first in both arrays, then the subset id.
	 */
	public List<TQualifierType> fetchSubsetQualifierTypes(TQualifiesItemType qualifiesItemType, int subsetId) 
	{
		Class[] sig = new Class[] {TQualifiesItemType.class, int.class};
		Object[] args = new Object[] {qualifiesItemType, subsetId};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("fetchSubsetQualifierTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;
	}

	/**
	 * Single subset id argument; the reply list is returned unchecked.
	 */
	public List<TQualifierType> getAllSubsetQualifierTypes(int subsetID) 
	{
		Class[] sig = new Class[] {int.class};
		Object[] args = new Object[] {subsetID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("getAllSubsetQualifierTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;
	}

	/**
	 * Same packing as getAllSubsetQualifierTypes; only the operation name differs.
	 */
	public List<TQualifierType> getSubsetPropertyQualifierTypes(int subsetID) 
	{
		Class[] sig = new Class[] {int.class};
		Object[] args = new Object[] {subsetID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("getSubsetPropertyQualifierTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;
	}

	/**
	 * Same packing again, under the operation name for version-property qualifier types.
	 */
	public List<TQualifierType> getSubsetVersionPropertyQualifierTypes(int subsetID) 
	{
		Class[] sig = new Class[] {int.class};
		Object[] args = new Object[] {subsetID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("getSubsetVersionPropertyQualifierTypes");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		List rtn = client.post(req, List.class);
		return rtn;
	}

	/**
	 * The qualifier-type id goes first and the subset id second. Both are int, so argument order
	 * at call sites matters.
	 */
	public TQualifierType findSubsetQualifierTypeById(int qualTypeId, int subsetID) 
	{
		Class[] sig = new Class[] {int.class, int.class};
		Object[] args = new Object[] {qualTypeId, subsetID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("findSubsetQualifierTypeById");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TQualifierType rtn = client.post(req, TQualifierType.class);
		return rtn;
	}

	/**
	 * The name String goes first, then the subset id; the reply is read as one TQualifierType.
	 */
	public TQualifierType findSubsetQualifierTypeByName(String name, int subsetID) 
	{
		Class[] sig = new Class[] {String.class, int.class};
		Object[] args = new Object[] {name, subsetID};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("findSubsetQualifierTypeByName");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TQualifierType rtn = client.post(req, TQualifierType.class);
		return rtn;
	}

	/**
	 * The XML text is sent as a plain String. No parsing happens in this class; the
	 * TSubsetExpression returned is whatever post builds from the reply.
	 */
	public TSubsetExpression getSubsetExpressionForXml(String xml) 
	{
		Class[] sig = new Class[] {String.class};
		Object[] args = new Object[] {xml};
		
		DtsRestServiceRequest req = new DtsRestServiceRequest();
		req.setRequestClassName("subsetDao");
		req.setRequestMethodName("getSubsetExpressionForXml");
		req.setRequestMethodSignature(sig);
		req.setRequestMethodArgs(args);
		
		TSubsetExpression rtn = client.post(req, TSubsetExpression.class);
		return rtn;
	}

	public List<TConceptWithProperties> fetchSubsetConceptsUsingNativeQuery(int subsetID, Date date, TConceptAttributeSetDescriptor dsc) 
	{
		return null;
	}

	public List<Map<String, String>> fetchSubsetConceptsForPropertyThatHaveAtLeastOneChildUsingNativeQuery(
			int[] gidList, int[] dtsNumericIdList, String propertyName) {
		return null;
	}

	public List<TSubset> findSubsetsThatUseGivenNamespaceAndVersion(
			Integer namespaceNumericId, Long versionTimeStamp,
			boolean checkPreviousVersion) {
		return null;
	}

	public TConcept fetchSubsetConceptForNamespaceIdAndConceptId(int subsetId,
			int namespaceId, int conceptId, Calendar version,
			TConceptAttributeSetDescriptor dsc) {
		return null;
	}

	public Boolean isBuilt(int subsetID) {
		return null;
	}

	public String getSubsetExpressionXml(int subsetID) {
		return null;
	}

	public List<TConcept> fetchSubsetPreview(String xml) {
		return null;
	}

	public void saveSubsetExpression(int subsetID, String xml) {
		
	}


}
