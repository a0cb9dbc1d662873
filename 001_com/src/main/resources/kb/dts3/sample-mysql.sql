-- A small DTS 3.x content for the tables of schema-mysql.sql: namespace 'DTS3 Base' (40001) at
-- version '2', with a concept retired in that version, and the local namespace 'DTS3 Local'
-- (40002), whose 'maps to' associations point at it; subset 'DTS3 Subset' and the users alice and
-- bob. Gids are namespace * 2^31 + id, iids namespace * 2^47 + id; each version's gid is its id.
--   mariadb -h127.0.0.1 -uUSER -pPASS DATABASE < kb/dts3/sample-mysql.sql

INSERT INTO dts_authority VALUES (1, 'DTS3 Authority');
INSERT INTO dts_namespace VALUES (40001, 'DTS3 Base', 'D3B', 'O', 1, NULL, 'T', 'T', 'F', 'I'),
  (40002, 'DTS3 Local', 'D3L', 'T', 1, NULL, 'T', 'T', 'F', 'I');
INSERT INTO dts_version VALUES (1, 40001, 1, 'V1', '1', '2020-01-01'), (2, 40001, 2, 'V2', '2', '2021-01-01'),
  (3, 40001, 3, 'NR', 'NOT_RETIRED', '2050-01-01'),
  (11, 40002, 11, 'V11', '11', '2021-06-01'), (12, 40002, 12, 'NR', 'NOT_RETIRED', '2050-01-01');

INSERT INTO dts_kind_archive VALUES (40001*2147483648+1, 1, 'K1', 'Concept kind', 40001, NULL, 1, 2, 3);
INSERT INTO dts_property_type_archive VALUES (40001*2147483648+1, 1, 'P1', 'Display Name', 40001, 'S', 'C', 'T', 2, 2, 3);
INSERT INTO dts_concept_archive VALUES
  (40001*2147483648+1, 1, 'C1', 'Root concept', 40001, 40001*2147483648+1, 'T', 'ROOT CONCEPT', 3, 2, 3),
  (40001*2147483648+2, 2, 'C2', 'Child concept', 40001, 40001*2147483648+1, 'T', 'CHILD CONCEPT', 4, 2, 3),
  (40001*2147483648+3, 3, 'C3', 'Retired concept', 40001, 40001*2147483648+1, 'T', 'RETIRED CONCEPT', 5, 1, 2),
  (40002*2147483648+1, 1, 'L1', 'Local concept', 40002, NULL, 'T', 'LOCAL CONCEPT', 9, 11, 12);
INSERT INTO dts_defining_concept_archive VALUES (40001*2147483648+2, 40001*2147483648+1, 6, 2, 3);
INSERT INTO dts_complete_role_con_archive VALUES
  (40001*140737488355328+1, 40001*2147483648+2, 40001*2147483648+50, 40001*2147483648+1, 0, 0, 7, 2, 3);
INSERT INTO dts_indexable_con_prop_archive VALUES
  (40001*140737488355328+1, 40001*2147483648+2, 40001*2147483648+1, 'Child display', 'CHILD DISPLAY', 8, 2, 3);

-- the current tables, as DbAdmin builds them from the archive rows of the latest version
INSERT INTO dts_kind SELECT gid, id, code, name, namespace_id, reference, archive_iid FROM dts_kind_archive WHERE version_out = 3;
INSERT INTO dts_property_type SELECT type_gid, id, code, name, namespace_id, value_size, attaches_to, contains_index, archive_iid
  FROM dts_property_type_archive WHERE version_out = 3;
INSERT INTO dts_concept SELECT concept_gid, id, code, name, namespace_id, kind_gid, primitive, value_u, archive_iid
  FROM dts_concept_archive WHERE version_out IN (3, 12);
INSERT INTO dts_defining_concept SELECT concept_gid, superconcept_gid, archive_iid FROM dts_defining_concept_archive;
INSERT INTO dts_complete_role_con SELECT role_iid, concept_gid, role_gid, value_concept_gid, modifier_id, rolegroup, archive_iid
  FROM dts_complete_role_con_archive;
INSERT INTO dts_indexable_concept_property SELECT concept_property_iid, concept_gid, property_gid, value, value_u, archive_iid
  FROM dts_indexable_con_prop_archive;

INSERT INTO dts_association_type VALUES (40002*2147483648+1, 1, 'T1', 'maps to', 40002, 'C', 'M', 'mapped from', NULL);
INSERT INTO dts_concept_association VALUES
  (40002*140737488355328+1, 40002*2147483648+1, 40002*2147483648+1, 40001*2147483648+3, NULL),
  (40002*140737488355328+2, 40002*2147483648+1, 40002*2147483648+1, 40001*2147483648+2, NULL);

INSERT INTO dts_subset VALUES (1, 'DTS3 Subset', 'The concepts of DTS3 Base', 40001, '<?xml version="1.0" encoding="UTF-8"?>
<java version="17" class="java.beans.XMLDecoder">
 <object class="javax.swing.tree.DefaultMutableTreeNode">
  <void property="userObject"><string>DTS Concepts</string></void>
  <void method="add">
   <object class="javax.swing.tree.DefaultMutableTreeNode">
    <void property="userObject">
     <object class="com.eltelor.dts.common.subset.expression.NamespaceFilter">
      <void property="id"><int>40001</int></void>
      <void property="name"><string>DTS3 Base</string></void>
      <void property="type"><string>O</string></void>
     </object>
    </void>
   </object>
  </void>
 </object>
</java>');

INSERT INTO permission VALUES ('alice', 40001), ('bob', 40001), ('bob', 40002);
UPDATE global_instance_identifier_seq SET id = 100;
