-- The DTS 3.x table layout for MySQL and MariaDB (lower_case_table_names=1), as DbAdmin and its
-- table classes (dts.db.admin.table), publishing (TablePublisher), ContentChangeReporter and the
-- migration to DTS 4 (kb/content/migrate) read and write it. Run it on an empty database:
--   mariadb -h127.0.0.1 -uUSER -pPASS DATABASE < kb/dts3/schema-mysql.sql
-- Each current table is rebuilt from its _archive twin; an archive row holds the columns of the
-- current row, its archive_iid and the versions (dts_version.gid) it entered and left, and the
-- current row points at its archive row with cur_archive_iid.

CREATE TABLE eltelor_version (product VARCHAR(32) NOT NULL PRIMARY KEY, version VARCHAR(32));
INSERT INTO eltelor_version (product, version) VALUES ('dts', '3.4');

-- the global instance identifier (archive_iid) sequence: one row
CREATE TABLE global_instance_identifier_seq (id BIGINT NOT NULL);
INSERT INTO global_instance_identifier_seq (id) VALUES (0);

CREATE TABLE dts_authority (id INT NOT NULL PRIMARY KEY, authority_desc VARCHAR(255));

CREATE TABLE dts_namespace (id INT NOT NULL PRIMARY KEY, name VARCHAR(255) NOT NULL UNIQUE, code VARCHAR(16),
  namespace_type CHAR(1), authority_id INT, base_namespace_id INT, is_local CHAR(1), is_writable CHAR(1),
  has_semantic_types CHAR(1), referenced_by CHAR(1));

-- NOT_RETIRED is the version that live archive rows have as version_out
CREATE TABLE dts_version (gid BIGINT NOT NULL PRIMARY KEY, namespace_id INT NOT NULL, id INT NOT NULL,
  code VARCHAR(64), name VARCHAR(255) NOT NULL, release_date DATETIME);

CREATE TABLE dts_kind (gid BIGINT NOT NULL PRIMARY KEY, id INT, code VARCHAR(64), name VARCHAR(255),
  namespace_id INT, reference VARCHAR(255), cur_archive_iid BIGINT);
CREATE TABLE dts_kind_archive (gid BIGINT NOT NULL, id INT, code VARCHAR(64), name VARCHAR(255),
  namespace_id INT, reference VARCHAR(255), archive_iid BIGINT NOT NULL PRIMARY KEY, version_in BIGINT, version_out BIGINT);

CREATE TABLE dts_property_type (type_gid BIGINT NOT NULL PRIMARY KEY, id INT, code VARCHAR(64), name VARCHAR(255),
  namespace_id INT, value_size VARCHAR(8), attaches_to CHAR(1), contains_index CHAR(1), cur_archive_iid BIGINT);
CREATE TABLE dts_property_type_archive (type_gid BIGINT NOT NULL, id INT, code VARCHAR(64), name VARCHAR(255),
  namespace_id INT, value_size VARCHAR(8), attaches_to CHAR(1), contains_index CHAR(1),
  archive_iid BIGINT NOT NULL PRIMARY KEY, version_in BIGINT, version_out BIGINT);

CREATE TABLE dts_concept (concept_gid BIGINT NOT NULL PRIMARY KEY, id INT, code VARCHAR(64), name VARCHAR(255),
  namespace_id INT, kind_gid BIGINT, primitive CHAR(1), value_u VARCHAR(255), cur_archive_iid BIGINT);
CREATE INDEX dts_con_id_idx ON dts_concept (id);
CREATE INDEX dts_con_code_idx ON dts_concept (code);
CREATE INDEX dts_con_name_idx ON dts_concept (name);
CREATE INDEX dts_con_kind_idx ON dts_concept (kind_gid);
CREATE INDEX dts_con_value_u_idx ON dts_concept (value_u);
CREATE INDEX dts_concept_gv_idx ON dts_concept (concept_gid, value_u);
CREATE INDEX dts_con_nmsp_idx ON dts_concept (namespace_id);
CREATE TABLE dts_concept_archive (concept_gid BIGINT NOT NULL, id INT, code VARCHAR(64), name VARCHAR(255),
  namespace_id INT, kind_gid BIGINT, primitive CHAR(1), value_u VARCHAR(255),
  archive_iid BIGINT NOT NULL PRIMARY KEY, version_in BIGINT, version_out BIGINT);

CREATE TABLE dts_defining_concept (concept_gid BIGINT NOT NULL, superconcept_gid BIGINT NOT NULL, cur_archive_iid BIGINT);
CREATE INDEX dts_defining_concept_con_idx ON dts_defining_concept (concept_gid);
CREATE INDEX dts_defining_concept_sup_idx ON dts_defining_concept (superconcept_gid);
CREATE TABLE dts_defining_concept_archive (concept_gid BIGINT NOT NULL, superconcept_gid BIGINT NOT NULL,
  archive_iid BIGINT NOT NULL PRIMARY KEY, version_in BIGINT, version_out BIGINT);

CREATE TABLE dts_complete_role_con (role_iid BIGINT NOT NULL PRIMARY KEY, concept_gid BIGINT, role_gid BIGINT,
  value_concept_gid BIGINT, modifier_id BIGINT, rolegroup BIGINT, cur_archive_iid BIGINT);
CREATE INDEX dts_compl_role_con_cid_idx ON dts_complete_role_con (concept_gid);
CREATE INDEX dts_compl_role_con_role_idx ON dts_complete_role_con (role_gid);
CREATE INDEX dts_compl_role_con_vcid_idx ON dts_complete_role_con (value_concept_gid);
CREATE INDEX dts_compl_role_cvr_idx ON dts_complete_role_con (concept_gid, value_concept_gid, role_gid);
CREATE INDEX dts_compl_role_vr_idx ON dts_complete_role_con (value_concept_gid, role_gid);
CREATE TABLE dts_complete_role_con_archive (role_iid BIGINT NOT NULL, concept_gid BIGINT, role_gid BIGINT,
  value_concept_gid BIGINT, modifier_id BIGINT, rolegroup BIGINT,
  archive_iid BIGINT NOT NULL PRIMARY KEY, version_in BIGINT, version_out BIGINT);

CREATE TABLE dts_indexable_concept_property (concept_property_iid BIGINT NOT NULL PRIMARY KEY, concept_gid BIGINT,
  property_gid BIGINT, value VARCHAR(255), value_u VARCHAR(255), cur_archive_iid BIGINT);
CREATE INDEX dts_index_prop_cgid_idx ON dts_indexable_concept_property (concept_gid);
CREATE INDEX dts_index_prop_pgid_idx ON dts_indexable_concept_property (property_gid);
CREATE INDEX dts_index_prop_val_idx ON dts_indexable_concept_property (value);
CREATE INDEX dts_index_prop_val_u_idx ON dts_indexable_concept_property (value_u);
CREATE TABLE dts_indexable_con_prop_archive (concept_property_iid BIGINT NOT NULL, concept_gid BIGINT,
  property_gid BIGINT, value VARCHAR(255), value_u VARCHAR(255),
  archive_iid BIGINT NOT NULL PRIMARY KEY, version_in BIGINT, version_out BIGINT);

CREATE TABLE dts_association_type (type_gid BIGINT NOT NULL PRIMARY KEY, id INT, code VARCHAR(64), name VARCHAR(255),
  namespace_id INT, connects CHAR(1), purpose CHAR(1), inverse_name VARCHAR(255), cur_archive_iid BIGINT);
CREATE TABLE dts_concept_association (association_iid BIGINT NOT NULL PRIMARY KEY, from_concept_gid BIGINT,
  association_gid BIGINT, to_concept_gid BIGINT, cur_archive_iid BIGINT);

-- a synonym of namespace_id names a concept (possibly of another namespace) by a term
CREATE TABLE dts_synonym (namespace_id INT NOT NULL, concept_gid BIGINT NOT NULL, term_gid BIGINT NOT NULL);

-- subset_expression: the XMLEncoder form of the 3.x subset expression tree
CREATE TABLE dts_subset (id INT NOT NULL PRIMARY KEY, name VARCHAR(255) NOT NULL UNIQUE, description VARCHAR(1000),
  namespace_id INT, subset_expression BLOB);

-- the users allowed to edit a namespace
CREATE TABLE permission (user_name VARCHAR(64) NOT NULL, namespace_id INT NOT NULL, PRIMARY KEY (user_name, namespace_id));
