-- A small namespace (id 5001) for the DbContentMgr tests: a published version, a kind, a property type,
-- three concepts, two concept properties, two revisions within one second, a classifier graph
-- and a subset.
INSERT INTO dts_namespace (id, name, code, namespace_type, authority_id, is_writable, is_local, has_semantic_types) VALUES (5001, 'A1 Test', 'A1T', 'T', 1, 'T', 'F', 'F');
INSERT INTO dts_version (namespace_id, id, name, release_date, revision_date) VALUES (5001, 1, 'v1', '2024-01-02 03:04:05', '2024-01-02 03:04:05');
INSERT INTO dts_kind (gid, namespace_id, id, name, reference, revision_in) VALUES (500100001, 5001, 1, 'Kind', 'T', '2024-01-02 03:04:05');
INSERT INTO dts_property_type (gid, namespace_id, id, name, attaches_to, revision_in) VALUES (500100002, 5001, 2, 'Synonym', 'C', '2024-01-01 00:00:00');
-- v1 is published: its type archive row has moved to the release date, as publishing leaves it.
UPDATE dts_property_type_arch SET revision_in = '2024-01-02 03:04:05', revision_out = revision_not_retired() WHERE gid = 500100002;
INSERT INTO dts_concept (gid, namespace_id, id, name, code, kind_gid, primitive, status, revision_in, value_u) VALUES
 (500100010, 5001, 10, 'Heart', 'C10', 500100001, 'T', 'A', '2024-01-02 03:04:05', 'HEART'),
 (500100011, 5001, 11, 'Lung', 'C11', 500100001, 'T', 'A', '2024-01-02 03:04:05', 'LUNG'),
 (500100012, 5001, 12, 'Liver', 'C12', 500100001, 'T', 'A', '2024-01-02 03:04:05', 'LIVER');
INSERT INTO dts_concept_property (iid, namespace_id, concept_gid, type_gid, value, value_u, revision_in) VALUES
 (7001, 5001, 500100010, 500100002, 'Cor', 'COR', '2024-01-02 03:04:05'),
 (7002, 5001, 500100011, 500100002, 'Pulmo', 'PULMO', '2024-01-02 03:04:05');
INSERT INTO dts_revision (namespace_id, revision_date) VALUES (5001, '2024-01-02 03:04:05.100'), (5001, '2024-01-02 03:04:05.200');
INSERT INTO dts_classifier_graph (namespace_id, graph_version, serialized_classifier) VALUES (5001, 'v1', X'ACED0005FF00');
INSERT INTO dts_subset (subset_id, name, authority_id) VALUES (77, 'A1 Subset', 1);
INSERT INTO dts_subset_concept (subset_id, concept_gid, snapshot_date) VALUES (77, 500100010, '2049-01-01 12:00:00'), (77, 500100011, '2049-01-01 12:00:00');
INSERT INTO dts_subset_expression (subset_id, subset_expression) VALUES (77, 'x');
