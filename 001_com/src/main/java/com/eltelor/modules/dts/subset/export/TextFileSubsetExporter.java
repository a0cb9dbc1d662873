package com.eltelor.modules.dts.subset.export;

import com.eltelor.beans.dts.plugin.subset.export.FileSubsetDataExporter;
import com.eltelor.dts.client.concept.DTSConcept;

import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * The export plug-in of the subset export wizard, found in this package by its plug-in search:
 * writes the subset's concepts to the file the wizard asks for, one tab-delimited line each
 * (code, name, namespace id) after a header line.
 */
public class TextFileSubsetExporter extends FileSubsetDataExporter {

    public String getDisplayText() {
        return "Tab-delimited text file";
    }

    public void export(Iterator iterator) throws Exception {
        try (PrintWriter out = new PrintWriter(filePath, StandardCharsets.UTF_8.name())) {
            out.println("Code\tName\tNamespace Id");
            while (iterator.hasNext()) {
                DTSConcept concept = (DTSConcept) iterator.next();
                out.println(concept.getCode() + "\t" + concept.getName() + "\t" + concept.getNamespaceId());
            }
            if (out.checkError()) throw new java.io.IOException("Could not write " + filePath);
        }
    }
}
