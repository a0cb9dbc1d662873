/*
 * Boots JPA over the installer-created database and exercises the content and user entities. It
 * runs the version named queries for namespaces and subsets, removes a permission through its
 * role's collection, and runs SystemContextDaoBean's key query with an injected EntityManager. The
 * factory is built once in boot and shared by all tests. Each test opens its own EntityManager and
 * closes it in finally, and the two tests that write roll their transaction back.
 */
package com.eltelor.dtsserver.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.ejb.BasicDaoBean;
import com.eltelor.dtsserver.ejb.SystemContextDaoBean;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.install.database.mysql.CreateMySqlDtsDatabase;

import java.io.File;
import java.lang.reflect.Field;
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
import javax.persistence.Persistence;
import javax.persistence.Query;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Boots the "dts" persistence unit on the DTS database (dts4) that the MySQL installer creates on
 * MariaDB on 127.0.0.1, validating the content, version, user, permission, listener and classify
 * monitor mappings against its tables, and runs their queries. Every change is rolled back.
 */
class ContentAndUserEntitiesTest {

	/**
	 * The persistence unit uses this URL as the dts4 user, while boot's own check connects to the
	 * server without naming a database.
	 */
	private static final String URL = "jdbc:mariadb://127.0.0.1:3306/dts4";

	/** The entities checked here, with those their relationships reach. */
	private static final List<Class<?>> ENTITIES = List.of(NamespaceEntity.class, AuthorityEntity.class,
			VersionEntity.class, SubsetEntity.class, SubsetVersionEntity.class, SystemContextEntity.class,
			RevisionEntity.class, SubsetRevisionEntity.class, ContentLicenseEntity.class,
			NamespaceIdGenEntity.class, SubsetIdGenEntity.class, AuthorityIdGenEntity.class, UserEntity.class,
			UserRoleEntity.class, UserRoleTypeEntity.class, UserContextEntity.class,
			AdminPermissionEntity.class, NamespacePermissionEntity.class, SubsetPermissionEntity.class,
			AuthorityPermissionEntity.class, DtsListenerEntity.class, DtsListenerTypeEntity.class,
			DtsListenerTypeListenerEntity.class, DtsListenerAdminEntity.class, ClassifyMonitorEntity.class,
			ClassifyCycleErrorEntity.class, ClassifyEqErrorEntity.class, RoleTypeEntity.class, KindEntity.class,
			SubsetExpressionEntity.class);

	private static EntityManagerFactory emf;

	@BeforeAll
	static void boot() throws Exception {
		// The root login is used only to see whether the database exists, judged by whether its
		// system context table is present.
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "root");
				ResultSet rs = c.getMetaData().getTables("dts4", null, "dts_system_context", null)) {
			if (!rs.next()) {
				// the database as a new user creates it, with the MySQL installer
				File binDir = new File(ContentAndUserEntitiesTest.class.getResource("/kb/create/schema-mysql.xml")
						.toURI()).getParentFile().getParentFile().getParentFile();
				CreateMySqlDtsDatabase.main(new String[] { binDir.getPath() });
			}
		} catch (SQLException e) {
			// Outside CI the assumption aborts boot and the whole class is skipped. With CI set
			// the assumption holds and the SQLException is rethrown, so boot fails.
			Assumptions.assumeTrue(System.getenv("CI") != null, "no MariaDB on 127.0.0.1:3306: " + e);
			throw e;
		}
		Map<String, Object> settings = new HashMap<>();
		// RESOURCE_LOCAL lets the tests drive transactions through getTransaction without a
		// container.
		settings.put("javax.persistence.transactionType", "RESOURCE_LOCAL");
		settings.put("javax.persistence.jdbc.url", URL);
		settings.put("javax.persistence.jdbc.user", "dts4");
		settings.put("javax.persistence.jdbc.password", "dts4");
		// Scanning is off, so only the listed classes are mapped.
		settings.put("hibernate.archive.autodetection", "none");
		settings.put("hibernate.ejb.loaded.classes", ENTITIES);
		// validate compares the mappings with the existing tables and fails the boot on any
		// mismatch, without altering the schema.
		settings.put("hibernate.hbm2ddl.auto", "validate");
		emf = Persistence.createEntityManagerFactory("dts", settings);
	}

	@AfterAll
	static void close() {
		if (emf != null) {
			emf.close();
		}
	}

	@Test
	void versionQueriesFindThePublishedAndTheWorkingVersion() {
		Timestamp published = Timestamp.valueOf("2020-06-01 00:00:00");
		EntityManager em = emf.createEntityManager();
		em.getTransaction().begin();
		try {
			// The same checks run on the namespace and the subset version entities, because each
			// named query exists once per kind with the kind at the end of its name.
			for (String kind : new String[] { "namespace", "subset" }) {
				VersionItem v1 = kind.equals("namespace") ? new VersionEntity() : new SubsetVersionEntity();
				VersionItem working = kind.equals("namespace") ? new VersionEntity() : new SubsetVersionEntity();
				set(v1, 1, "v1", published);
				set(working, 2, "Working", DtsConstants.WORKING_REVISION);
				em.persist(v1);
				em.persist(working);
				em.flush();

				// Of the two rows for content 7, getVersion ends with v1. getVersionByTime ends
				// with Working at the working revision minimum and with v1 at an earlier time.
				// getVersionsAt at the published time finds only one row.
				assertEquals("v1", last(em.createNamedQuery("getVersion." + kind)
						.setParameter("contentId", 7)));
				assertEquals("Working", last(em.createNamedQuery("getVersionByTime." + kind)
						.setParameter("contentId", 7).setParameter("time", DtsConstants.WORKING_REVISION_MINIMUM)));
				assertEquals("v1", last(em.createNamedQuery("getVersionByTime." + kind)
						.setParameter("contentId", 7).setParameter("time", Timestamp.valueOf("2020-01-01 00:00:00"))));
				assertEquals(1, em.createNamedQuery("getVersionsAt." + kind)
						.setParameter("contentId", 7).setParameter("time", published).getResultList().size());
				assertEquals(2, em.createNamedQuery("getVersions." + kind)
						.setParameter("contentId", 7).getResultList().size());
				assertEquals("v1", ((VersionItem) em.createNamedQuery("findVersionById." + kind)
						.setParameter("contentId", 7).setParameter("id", 1).getSingleResult()).getName());
				assertEquals(2, ((VersionItem) em.createNamedQuery("findVersionByName." + kind)
						.setParameter("contentId", 7).setParameter("name", "Working").getSingleResult()).getId());
			}
		} finally {
			// Rolling back removes the rows written for content 7, so reruns start from the same
			// state.
			em.getTransaction().rollback();
			em.close();
		}
	}

	// The role's permission collections must never write: the user bean takes a matched
	// permission out of the collection and removes the stale ones as entities.
	@Test
	void removingAPermissionFromItsRoleKeepsTheOthers() {
		EntityManager em = emf.createEntityManager();
		em.getTransaction().begin();
		try {
			// The role and its two permissions share the role name, which is what links them.
			UserRoleTypeEntity role = new UserRoleTypeEntity();
			role.setUserRole("ENTITY_TEST_ROLE");
			em.persist(role);
			for (String permission : new String[] { "P1", "P2" }) {
				AdminPermissionEntity p = new AdminPermissionEntity();
				p.setUserRole("ENTITY_TEST_ROLE");
				p.setPermission(permission);
				em.persist(p);
			}
			// Clearing after the flush makes find reload the role and its collection from the
			// database rather than from the persistence context.
			em.flush();
			em.clear();

			role = em.find(UserRoleTypeEntity.class, "ENTITY_TEST_ROLE");
			AdminPermissionEntity first = role.getAdminPermissions().iterator().next();
			// The permission leaves the collection and is then removed as an entity, and after the
			// reload one of the two must remain.
			role.getAdminPermissions().remove(first);
			em.remove(first);
			em.flush();
			em.clear();

			assertEquals(1, em.find(UserRoleTypeEntity.class, "ENTITY_TEST_ROLE").getAdminPermissions().size());
		} finally {
			em.getTransaction().rollback();
			em.close();
		}
	}

	// The system context bean's key query runs on the database, with the escape the server sets on MySQL.
	@Test
	void fetchesTheSystemContextOfAKey() throws Exception {
		EntityManager em = emf.createEntityManager();
		try {
			SystemContextDaoBean bean = new SystemContextDaoBean();
			// The field is declared on the superclass BasicDaoBean, so getDeclaredField is called
			// on that class. It is set by reflection because the bean is built outside a
			// container.
			Field field = BasicDaoBean.class.getDeclaredField("entityManager");
			field.setAccessible(true);
			field.set(bean, em);
			// The Java literal yields a single-quoted pair of backslashes.
			DtsDaoUtil.setSqlEscape("'\\\\'");
			// The installer-created database must hold a db.type row whose first result has the
			// value mysql.
			assertEquals("mysql", bean.fetchSystemContextByKey("db.type", null).get(0).getContextValue());
		} finally {
			em.close();
		}
	}

	/**
	 * Every row gets content id 7, which the queries bind, and the same time as both release date
	 * and revision date.
	 */
	private static void set(VersionItem v, int id, String name, Timestamp revisionDate) {
		v.setContentId(7);
		v.setId(id);
		v.setName(name);
		v.setReleaseDate(revisionDate);
		v.setRevisionDate(revisionDate);
	}

	// The content beans take the last row of these queries.
	private static String last(Query q) {
		// An empty result makes get(-1) throw IndexOutOfBoundsException.
		List<?> rows = q.getResultList();
		return ((VersionItem) rows.get(rows.size() - 1)).getName();
	}
}
