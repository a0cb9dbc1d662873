/*
 * Checks that DataModelFactory converts concepts, namespaces with their content versions, subsets
 * and concept attribute set descriptors to the server types and back without losing fields. Each
 * test builds a client object and converts it to its server type. It then sets on that server
 * object the fields the round trip needs from it, such as revision and build times, converts back
 * and compares. Dates cross as Calendar values made by toDateTime, so a fixed instant can be
 * compared by equality after the round trip.
 */
package com.eltelor.dts.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.common.ContentType;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptNode;
import com.eltelor.dtsserver.types.TContentType;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceType;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TSubset;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * Conversions between the client model and the server types, both ways.
 */
class DataModelFactoryTest {

	/**
	 * One fixed instant reused as snapshot, release and build time, so every round trip can be
	 * checked with assertEquals.
	 */
	private static final Date SNAPSHOT = new Date(1_600_000_000_000L);

	@Test
	void conceptKeepsDatesStatusAndPrimitiveFlag() {
		OntylogConcept con = new OntylogConcept("Heart", 12, "C12", 30);
		con.setStatus(ItemStatus.INACTIVE);
		con.setFetchedPrimitive(true);
		con.setFetchedKind(Kind.NO_KIND);
		TOntylogConcept t = DataModelFactory.toTOntylogConcept(con);
		assertEquals(TItemStatus.INACTIVE, t.getStatus());
		assertTrue(t.isPrimitive());
		// Kind.NO_KIND becomes a null kind on the server type, and the conversion back turns that
		// null into the same NO_KIND instance, as the assertSame below requires.
		assertNull(t.getKind());

		// The concept dates are set on the server object here because the conversion back reads
		// them from it.
		t.setSnapshotDate(DataModelFactory.toDateTime(SNAPSHOT));
		t.setRevisionIn(DataModelFactory.toDateTime(new Date(1_500_000_000_000L)));
		t.setRevisionOut(DataModelFactory.toDateTime(DtsConstants.NOT_RETIRED_REVISION));
		OntylogConcept back = DataModelFactory.toOntylogConcept(t);
		assertEquals(ItemStatus.INACTIVE, back.getStatus());
		assertTrue(back.getFetchedPrimitive());
		assertSame(Kind.NO_KIND, back.getFetchedKind());
		assertEquals(SNAPSHOT, back.getSnapshotDate());
		// The revision in comes back as the revision created date.
		assertEquals(new Date(1_500_000_000_000L), back.getRevisionCreated());
		// a revision out in the not-retired range means the concept is not retired
		assertNull(back.getRevisionRetired());

		// a tree child or parent made from a node of the concept keeps its kind and primitive flag
		TConceptNode node = new TConceptNode();
		// Only the concept is set on the node, so the child and parent conversions must read the
		// kind and primitive flag from it.
		node.setConcept(t);
		assertTrue(DataModelFactory.toConceptChild(node).getFetchedPrimitive());
		assertSame(Kind.NO_KIND, DataModelFactory.toConceptParent(node).getFetchedKind());
	}

	@Test
	void namespaceKeepsTypeFlagsAndVersionDates() {
		Namespace ns = new Namespace("Local", 32770, "L1", new Authority("Acme", 5),
				NamespaceType.ONTYLOG_EXTENSION, 30, true, true);
		TNamespace t = DataModelFactory.toTNamespace(ns);
		assertEquals(TNamespaceType.ONTYLOG_EXTENSION, t.getNamespaceType());
		// The linked namespace id given to the constructor carries over to the server type.
		assertEquals(30, t.getLinkedNamespaceId());
		assertTrue(t.isWritable() && t.isLocal());
		// The authority's name arrives on the server side as its description.
		assertEquals("Acme", t.getAuthority().getDescription());

		// The version's release date is SNAPSHOT, which is checked after the round trip.
		ContentVersion cv = new ContentVersion("2020", 7, "", 32770, SNAPSHOT);
		cv.setContentType(ContentType.NAMESPACE);
		TContentVersion tcv = DataModelFactory.toTContentVersion(cv);
		assertEquals(TContentType.NAMESPACE, tcv.getAttachesTo());
		// getContentVersions gives a list that takes additions, and toNamespaceWithAttributes
		// reads the versions from it into an array.
		t.getContentVersions().add(tcv);

		Namespace back = DataModelFactory.toNamespaceWithAttributes(t);
		assertEquals(NamespaceType.ONTYLOG_EXTENSION, back.getNamespaceType());
		assertTrue(back.isWritable() && back.isLocal());
		// Only the authority id is checked on the way back.
		assertEquals(5, back.getAuthority().getId());
		ContentVersion[] versions = back.getContentVersions();
		assertEquals(1, versions.length);
		assertEquals(SNAPSHOT, versions[0].getReleaseDate());
		assertEquals(ContentType.NAMESPACE, versions[0].getContentType());
	}

	@Test
	void subsetKeepsAuthorityWritabilityAndTimes() {
		Subset subset = new Subset(40000, "Labs", new Authority("Acme", 5));
		subset.setWritable(true);
		subset.setDescription("lab tests");
		TSubset t = DataModelFactory.toTSubset(subset);
		assertTrue(t.isWritable());
		assertEquals(5, t.getAuthority().getId());

		// The same Calendar serves as both build time and modified time.
		Calendar built = DataModelFactory.toDateTime(SNAPSHOT);
		t.setBuildTime(built);
		t.setModifiedTime(built);
		t.setConceptCount(3);
		Subset back = DataModelFactory.toSubset(t);
		assertEquals(40000, back.getId());
		// The subset's id also serves as its content id.
		assertEquals(40000, back.getContentId());
		assertEquals(ContentType.SUBSET, back.getContentType());
		// Local comes back true even though the test never sets it on either side.
		assertTrue(back.isWritable() && back.isLocal());
		assertEquals("lab tests", back.getDescription());
		// The build time comes back as the data created time, a Long in milliseconds, and the
		// modified time comes back as a long.
		assertEquals(Long.valueOf(SNAPSHOT.getTime()), back.getDataCreatedTime());
		assertEquals(SNAPSHOT.getTime(), back.getModifiedTime());
		assertEquals(3, back.getConceptCount());

		// A missing build time gives a null created time instead of an exception.
		t.setBuildTime(null);
		assertNull(DataModelFactory.toSubset(t).getDataCreatedTime());
	}

	@Test
	void clonedDescriptorLeavesTheSharedConstantAsItWas() {
		// Working on a clone keeps the shared NO_ATTRIBUTES constant unchanged, and the two
		// asserts below check that its flag and synonym types array were not touched.
		ConceptAttributeSetDescriptor casd =
				(ConceptAttributeSetDescriptor) ConceptAttributeSetDescriptor.NO_ATTRIBUTES.clone();
		casd.setSubconcepts(true);
		casd.setSnapshotDate(SNAPSHOT);
		casd.addSynonymType(new AssociationType());
		assertFalse(ConceptAttributeSetDescriptor.NO_ATTRIBUTES.isSubconcepts());
		assertEquals(0, ConceptAttributeSetDescriptor.NO_ATTRIBUTES.getSynonymTypes().length);

		TConceptAttributeSetDescriptor t = DataModelFactory.toTCASD(
				(ConceptAttributeSetDescriptor) ConceptAttributeSetDescriptor.NO_ATTRIBUTES.clone());
		assertFalse(t.isSubconcepts() || t.isAllPropertyTypes());
		// ALL_ATTRIBUTES is also cloned before its snapshot date is set, so the constant keeps no
		// date.
		casd = (ConceptAttributeSetDescriptor) ConceptAttributeSetDescriptor.ALL_ATTRIBUTES.clone();
		casd.setSnapshotDate(SNAPSHOT);
		t = DataModelFactory.toTCASD(casd);
		assertTrue(t.isSubconcepts() && t.isAllRoleTypes() && t.isAllPropertyTypes());
		// The snapshot date becomes a Calendar on the server type, and getTime gives the same
		// instant back.
		assertEquals(SNAPSHOT, t.getSnapshotDate().getTime());
	}
}
