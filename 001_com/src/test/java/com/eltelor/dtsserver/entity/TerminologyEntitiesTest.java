/*
 * Boots JPA over an existing DTS database and checks the terminology entities in four ways. Every
 * named query on the listed classes runs with placeholder parameters. Archived properties and
 * qualifiers appear only inside their revision window. A concept name search matches through its
 * upper-case copy, and two SQL result set mappings deliver rows in the shape the beans read. A row
 * is live from revision in, inclusive, to revision out, exclusive. The factory is built once and
 * shared, and each test uses its own EntityManager inside a transaction that is rolled back in
 * finally.
 */
package com.eltelor.dtsserver.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.NamedQuery;
import javax.persistence.Parameter;
import javax.persistence.Persistence;
import javax.persistence.Query;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Boots the "dts" persistence unit on the DTS database that the MySQL installer creates on
 * MariaDB, validating the concept, term, kind, role, association, hierarchy, property, qualifier,
 * attribute type and subset mappings against its tables, and runs their named queries and some
 * of the beans' queries. Every change is rolled back.
 */
class TerminologyEntitiesTest {

	/**
	 * The dts4 user reaches this database both for the existence check and through the persistence
	 * unit.
	 */
	private static final String URL = "jdbc:mariadb://127.0.0.1:3306/dts4";

	/**
	 * An archived row is live for times from IN up to, but not including, OUT.
	 */
	private static final Timestamp IN = Timestamp.valueOf("2020-01-01 00:00:00");
	private static final Timestamp OUT = Timestamp.valueOf("2021-01-01 00:00:00");

	/** The entities checked here, with those their relationships reach. */
	private static final List<Class<?>> ENTITIES = List.of(KindEntity.class, KindArchEntity.class,
			ConceptEntity.class, ConceptArchEntity.class, BasicConceptEntity.class, TermEntity.class,
			TermArchEntity.class, SynonymEntity.class, SynonymArchEntity.class, RoleTypeEntity.class,
			RoleTypeArchEntity.class, AssociationTypeEntity.class, AssociationTypeArchEntity.class,
			DefiningConceptEntity.class, DefiningConceptArchEntity.class, DefiningRoleEntity.class,
			DefiningRoleArchEntity.class, CompleteRoleConEntity.class, CompleteRoleConArchEntity.class,
			DirectSupsEntity.class, DirectSupsArchEntity.class, DirectSupsPlusEntity.class, RootConceptEntity.class,
			RootConceptArchEntity.class, ConceptAssociationEntity.class, ConceptAssnArchEntity.class,
			TermAssociationEntity.class, TermAssociationArchEntity.class, RevisionEntity.class,
			PropertyTypeEntity.class, PropertyTypeArchEntity.class, SubsetPropertyTypeEntity.class,
			SubsetPropertyTypeArchEntity.class, AuthPropertyTypeEntity.class, QualifierTypeEntity.class,
			QualifierTypeArchEntity.class, SubsetQualifierTypeEntity.class, SubsetQualifierTypeArchEntity.class,
			AuthQualifierTypeEntity.class, ConceptPropertyEntity.class, ConceptPropertyArchEntity.class,
			TermPropertyEntity.class, TermPropertyArchEntity.class, NamespacePropertyEntity.class,
			NamespacePropertyArchEntity.class, VersionPropertyEntity.class, VersionPropertyArchEntity.class,
			SubsetPropertyEntity.class, SubsetPropertyArchEntity.class, SubsetVerPropEntity.class,
			SubsetVerPropArchEntity.class, AuthorityPropertyEntity.class, ConPropQualifierEntity.class,
			ConPropQualArchEntity.class, ConAssnQualifierEntity.class, ConAssnQualArchEntity.class,
			TermPropQualifierEntity.class, TermPropQualArchEntity.class, TermAssnQualifierEntity.class,
			TermAssnQualArchEntity.class, NamespacePropQualifierEntity.class, NamespacePropQualArchEntity.class,
			VersionPropQualifierEntity.class, VersionPropQualArchEntity.class, SubsetPropQualifierEntity.class,
			SubsetPropQualArchEntity.class, SubsetVerPropQualEntity.class, SubsetVerPropQualArchEntity.class,
			AuthPropQualifierEntity.class, ConceptPropertyArchSearchEntity.class, ConPropQualArchSearchEntity.class,
			ConAssnQualArchSearchEntity.class, TermPropQualArchSearchEntity.class,
			TermAssnQualArchSearchEntity.class, SubsetVerPropArchSearchEntity.class, SubsetRefEntity.class,
			SubsetRefArchEntity.class, SubsetExpressionEntity.class, SubsetExpressionArchEntity.class,
			SubsetRevisionEntity.class, SubsetConceptEntity.class, SubsetConceptArchEntity.class,
			SubsetConceptPreviewEntity.class, SubsetHierarchyEntity.class, SubsetHierarchyArchEntity.class);

	private static EntityManagerFactory emf;

	@BeforeAll
	static void boot() throws Exception {
		// Nothing is created here, so the dts_concept table must already exist.
		try (Connection c = DriverManager.getConnection(URL, "dts4", "dts4");
				ResultSet rs = c.getMetaData().getTables("dts4", null, "dts_concept", null)) {
			// A missing table fails this assertion, which the SQLException handler does not catch,
			// so boot fails even outside CI.
			assertTrue(rs.next(), "the DTS database has no dts_concept table");
		} catch (SQLException e) {
			// Only an unreachable database skips the class outside CI, and with CI set the error
			// is rethrown.
			Assumptions.assumeTrue(System.getenv("CI") != null, "no DTS database on 127.0.0.1: " + e);
			throw e;
		}
		Map<String, Object> settings = new HashMap<>();
		settings.put("javax.persistence.transactionType", "RESOURCE_LOCAL");
		settings.put("javax.persistence.jdbc.url", URL);
		settings.put("javax.persistence.jdbc.user", "dts4");
		settings.put("javax.persistence.jdbc.password", "dts4");
		settings.put("hibernate.archive.autodetection", "none");
		// Only the listed classes are mapped, and validate fails the boot if any of them disagrees
		// with its table.
		settings.put("hibernate.ejb.loaded.classes", ENTITIES);
		settings.put("hibernate.hbm2ddl.auto", "validate");
		emf = Persistence.createEntityManagerFactory("dts", settings);
	}

	@AfterAll
	static void close() {
		if (emf != null) {
			emf.close();
		}
	}

	// Every named query of these entities runs once, with each of its parameters bound.
	@Test
	void everyNamedQueryRuns() {
		EntityManager em = emf.createEntityManager();
		em.getTransaction().begin();
		int count = 0;
		try {
			for (Class<?> entity : ENTITIES) {
				// Reads the @NamedQuery annotations of each listed class and builds each query by
				// its name.
				for (NamedQuery nq : entity.getAnnotationsByType(NamedQuery.class)) {
					Query q = em.createNamedQuery(nq.name());
					for (Parameter<?> p : q.getParameters()) {
						// Each parameter is bound by name, with a value chosen from its name
						// alone.
						q.setParameter(p.getName(), valueFor(p.getName()));
					}
					// Only queries that start with lower-case select are read. The rest run as
					// updates inside the transaction that is rolled back.
					if (nq.query().startsWith("select")) {
						q.getResultList();
					} else {
						q.executeUpdate();
					}
					count++;
				}
			}
		} finally {
			em.getTransaction().rollback();
			em.close();
		}
		// This is the number of named queries on the listed classes, so adding or removing one on
		// any of them changes it.
		assertEquals(61, count);
	}

	// An archived property is seen, with its qualifier, only while both and their types are live.
	@Test
	void archivePropertiesAndQualifiersFollowTheTime() {
		EntityManager em = emf.createEntityManager();
		em.getTransaction().begin();
		try {
			// Property type 11 and qualifier type 12 get the same window as the property and
			// qualifier, so all four rows are live at the same times.
			PropertyTypeArchEntity pt = new PropertyTypeArchEntity();
			pt.setGid(11);
			pt.setRevisionIn(IN);
			pt.setRevisionOut(OUT);
			em.persist(pt);
			QualifierTypeArchEntity qt = new QualifierTypeArchEntity();
			qt.setGid(12);
			qt.setRevisionIn(IN);
			qt.setRevisionOut(OUT);
			em.persist(qt);
			// Property 21 belongs to concept 31 with type 11, and qualifier 22 qualifies item 21
			// with type 12.
			ConceptPropertyArchEntity p = new ConceptPropertyArchEntity();
			p.setArchiveIid(1);
			p.setIid(21);
			p.setConceptGid(31);
			p.setTypeGid(11);
			p.setValue("v");
			p.setRevisionIn(IN);
			p.setRevisionOut(OUT);
			em.persist(p);
			ConPropQualArchEntity q = new ConPropQualArchEntity();
			q.setArchiveIid(2);
			q.setIid(22);
			q.setQualifiedItemIid(21);
			q.setTypeGid(12);
			q.setRevisionIn(IN);
			q.setRevisionOut(OUT);
			em.persist(q);
			em.flush();

			// Both queries take the concept gid as a Long plus a time. Inside the window each
			// finds its one row, and at OUT none, because revision out is exclusive.
			for (String name : new String[] { "fetchArchiveProperties.concept", "fetchArchivePropertyQualifier.concept" }) {
				assertEquals(1, em.createNamedQuery(name).setParameter("poGid", 31L)
						.setParameter("time", Timestamp.valueOf("2020-06-01 00:00:00")).getResultList().size(), name);
				assertEquals(0, em.createNamedQuery(name).setParameter("poGid", 31L)
						.setParameter("time", OUT).getResultList().size(), name);
			}
		} finally {
			em.getTransaction().rollback();
			em.close();
		}
	}

	// A concept is found by name through its upper-case search copy, as BasicDaoBean writes it.
	@Test
	void conceptNameSearchUsesTheUpperCaseCopy() {
		EntityManager em = emf.createEntityManager();
		em.getTransaction().begin();
		try {
			ConceptArchEntity c = new ConceptArchEntity();
			c.setArchiveIid(1);
			c.setGid(41);
			c.setNamespaceId(7);
			// The upper-case search column is never set here, so the entity must fill it from the
			// name for the query below to match.
			c.setName("Heart Attack");
			c.setRevisionIn(IN);
			c.setRevisionOut(OUT);
			em.persist(c);
			em.flush();

			// The name is matched twice: first its upper-cased first 255 characters against the
			// search column, then exactly.
			List<?> rows = em.createQuery("select t from ConceptArchEntity t where t.namespaceId = :namespaceId and t.valueUIndexable = upper(substring(:conceptName, 1, 255)) and t.name = :conceptName and t.revisionIn <= :time and t.revisionOut > :time")
					.setParameter("namespaceId", 7)
					.setParameter("conceptName", "Heart Attack")
					.setParameter("time", Timestamp.valueOf("2020-06-01 00:00:00")).getResultList();
			assertEquals(1, rows.size());
		} finally {
			em.getTransaction().rollback();
			em.close();
		}
	}

	// A child row read through navChildContext, as ConceptNavDaoBean writes its association query,
	// and a concept with its rank through conceptSearchResult, as SearchDaoBean reads them.
	@Test
	void conceptResultSetMappingsGiveTheBeansTheirRows() {
		EntityManager em = emf.createEntityManager();
		em.getTransaction().begin();
		try {
			// Concepts 51 and 52 are current rows with no revision out. Each type id equals its
			// gid, which the conceptSearchResult check relies on.
			for (long gid : new long[] { 51, 52 }) {
				ConceptEntity c = new ConceptEntity();
				c.setGid(gid);
				c.setNamespaceId(7);
				c.setTypeId((int) gid);
				c.setName("C" + gid);
				c.setRevisionIn(IN);
				em.persist(c);
			}
			// Association 71 of type 61 runs from concept 51 to 52, which makes 52 the only child
			// of 51.
			ConceptAssociationEntity a = new ConceptAssociationEntity();
			a.setIid(71);
			a.setNamespaceId(7);
			a.setTypeGid(61);
			a.setSourceGid(51);
			a.setTargetGid(52);
			a.setRevisionIn(IN);
			em.persist(a);
			em.flush();

			// The inner query groups the children of the given concept and, for each child, counts
			// distinct targets and sources of same-type associations that start at that child,
			// through a left join. No association starts at 52, so both counts for it are 0.
			List<?> rows = em.createNativeQuery("select c.gid, c.namespace_id, c.id, c.name, c.code,"
					+ " c.primitive, c.kind_gid, c.status, c.revision_in, c.revision_in as con_revision_out,"
					+ " t.revision_in, t.revision_in as revision_out, t.child_count, t.parent_count"
					+ " from dts_concept c, (select sh.to_concept_gid, sh.revision_in,"
					+ " count(distinct sh1.to_concept_gid) as child_count, count(distinct sh1.from_concept_gid) as parent_count"
					+ " from dts_concept_association sh left outer join dts_concept_association sh1 on"
					+ " sh1.from_concept_gid = sh.to_concept_gid and sh1.type_gid = :typeGid and sh1.namespace_id = :namespaceId"
					+ " where sh.from_concept_gid = :conceptGid and sh.type_gid = :typeGid and sh.namespace_id = :namespaceId"
					+ " group by sh.to_concept_gid, sh.revision_in) t"
					+ " where c.gid = t.to_concept_gid and c.namespace_id = :namespaceId", "navChildContext")
					.setParameter("conceptGid", 51L).setParameter("namespaceId", 7).setParameter("typeGid", 61L)
					.getResultList();
			assertEquals(1, rows.size());
			Object[] items = (Object[]) rows.get(0);
			// The mapping gives the concept entity followed by five scalars: three times and the
			// two counts.
			assertEquals(6, items.length);
			assertEquals("C52", ((BasicConceptEntity) items[0]).getName());
			// Every time selected is a revision_in, some aliased as out columns, so all three
			// equal IN. They are compared through their string form, so the Java type the driver
			// returns does not matter.
			for (int i = 1; i <= 3; i++) {
				assertEquals(IN, Timestamp.valueOf(items[i].toString()));
			}
			// Both counts are 0 because no association starts at concept 52.
			assertEquals(0, Integer.parseInt(items[4].toString()));
			assertEquals(0, Integer.parseInt(items[5].toString()));

			// conceptSearchResult maps the concept columns to the entity and the rank column to an
			// Integer, here the literal 3.
			items = (Object[]) em.createNativeQuery("select c.*, 3 as rank from dts_concept c where c.gid = 52",
					"conceptSearchResult").getSingleResult();
			// A type id of 52 shows that the row of concept 52 came back through the entity.
			assertEquals(52, ((BasicConceptEntity) items[0]).getTypeId());
			assertEquals(Integer.valueOf(3), (Integer) items[1]);
		} finally {
			em.getTransaction().rollback();
			em.close();
		}
	}

	/**
	 * Gives each named query parameter a value by its name. time and revision get IN, typeGids
	 * gets a one-element list, and poGid and typeGid get a Long. name and action get a string, and
	 * any other name gets the Integer 1, which must fit that parameter's type for binding to
	 * succeed.
	 */
	private static Object valueFor(String name) {
		switch (name) {
		case "time":
		case "revision":
			return IN;
		case "typeGids":
			return List.of(1L);
		case "poGid":
		case "typeGid":
			return 1L;
		case "name":
		case "action":
			return "x";
		default:
			return 1;
		}
	}
}
