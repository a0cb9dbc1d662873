/*
 * Loads XML test fixtures for FHIR value set translation tests from a fixed Windows directory
 * tree. Each String getter appends a backslash-separated relative path to FILE_ROOT, wraps it in a
 * File and returns the contents read through DtsFileUtil.getFileAsString. The array and list
 * getters return File handles for whole directories instead of contents. Nothing is shared beyond
 * the constant roots, so the getters can be called in any order; createBundlesDir deletes and
 * recreates a directory, while the other methods build paths and pass them on for reading.
 */
package com.eltelor.dts.fhir.translator.valueset.xml.testfiles.xml;

import com.eltelor.dts.util.file.DtsFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * All members are static and there is no instance state.
 */
public class FhirValueSetXmlTestFileFactory {

	// We just use a fixed path to find our files.
	private static final String  FILE_ROOT = 
				"C:\\_WORKSPACE\\workspace\\_DTS\\dtscore\\src\\test\\resources\\fhir\\valueset";

	/**
	 * Returns every entry of the definitions directory, both files and subdirectories, with no
	 * extension filter; File.listFiles gives null if the directory is missing or unreadable, and
	 * its order is not guaranteed.
	 */
	public static File[] getDefinitionXmlFiles() {
		// The ".." segment is kept as written, so "...\\fhir\\valueset\\..\\definitions\\xml"
		// resolves to "...\\fhir\\definitions\\xml", a sibling of the valueset folder rather than
		// a child.
		String fileName = FILE_ROOT + "\\..\\definitions\\xml";
		File file = new File(fileName);
		File [] fileList = file.listFiles();
		return fileList;
	}
	
	/**
	 * Reads v3-codesystems.xml from the same definitions directory that getDefinitionXmlFiles
	 * lists.
	 */
	public static String getCodeSystemV3Bundle() {
		String fileName = FILE_ROOT + "\\..\\definitions\\xml\\v3-codesystems.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	/**
	 * Reads valuesets.xml from that same definitions directory.
	 */
	public static String getCodSystemValueSetBundle() {
		String fileName = FILE_ROOT + "\\..\\definitions\\xml\\valuesets.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	/**
	 * Climbs out of the valueset folder to fhir\invalid\valueset, so this fixture lives outside
	 * the tree used by the touchstone and specification getters.
	 */
	public static String getInvalidCase1() {
		String fileName = FILE_ROOT + "\\..\\invalid\\valueset\\invalid-case-1.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	/**
	 * The extensional and intensional getters all read from the touchstone folder directly under
	 * FILE_ROOT and differ only in file name; a new case follows the same three steps with a new
	 * name.
	 */
	public static String getExtensionalCase1() {
		String fileName = FILE_ROOT + "\\touchstone\\extensional-case-1.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getExtensionalCase2() {
		String fileName = FILE_ROOT + "\\touchstone\\extensional-case-2.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getExtensionalCase3() {
		String fileName = FILE_ROOT + "\\touchstone\\extensional-case-3.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getExtensionalCase4() {
		String fileName = FILE_ROOT + "\\touchstone\\extensional-case-4.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getIntensionalCase1() {
		String fileName = FILE_ROOT + "\\touchstone\\intensional-case-1.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	
	public static String getIntensionalCase2() {
		String fileName = FILE_ROOT + "\\touchstone\\intensional-case-2.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getIntensionalCase3() {
		String fileName = FILE_ROOT + "\\touchstone\\intensional-case-3.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	
	/**
	 * The file name is not derived from the method name, so the method name alone does not
	 * identify the file to edit.
	 */
	public static String getValueSetWithIsAFilter() {
		String fileName = FILE_ROOT + "\\specification\\ActRelationshipHasComponent.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	/**
	 * Like the getters after it, reads from the specification folder under FILE_ROOT.
	 */
	public static String getHumanLanguageValueSet() {
		String fileName = FILE_ROOT + "\\specification\\HumanLanguage.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getValueSetWithNoId() {
		String fileName = FILE_ROOT + "\\usecase\\value-set-with-no-id.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	/**
	 * Reads from a post folder nested one level inside touchstone.
	 */
	public static String getConnectathon12SimpleLookup02() {
		String fileName = FILE_ROOT + "\\touchstone\\post\\touchstone-simple-lookup-02.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	
	public static String getMinimalForPut() {
		String fileName = FILE_ROOT + "\\specification\\value-set-minimal-for-put.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getValueSetWithCodeEquals() {
		String fileName = FILE_ROOT + "\\specification\\value-set-with-code-equals.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getValueSetWithCodeAndDisplay() {
		String fileName = FILE_ROOT + "\\specification\\value-set-with-code-and-display.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getValueSetWithCodeAndWrongDisplay() {
		String fileName = FILE_ROOT + "\\specification\\value-set-with-code-and-wrong-display.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getValueSetFilterWithEquals() {
		String fileName = FILE_ROOT + "\\specification\\value-set-filter-with-equals.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getValueSetFilterWithIsA() {
		String fileName = FILE_ROOT + "\\specification\\value-set-filter-with-is-a.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getValueSetFilterWithConceptName() {
		String fileName = FILE_ROOT + "\\specification\\value-set-filter-with-concept-name.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getValueSetFilterWithSynonymName() {
		String fileName = FILE_ROOT + "\\specification\\value-set-filter-with-synonym-name.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getValueSetFilterWithDtsProperty() {
		String fileName = FILE_ROOT + "\\specification\\value-set-filter-with-dts-property.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getValueSetFilterWithLoincProperties() {
		String fileName = FILE_ROOT + "\\specification\\value-set-filter-with-loinc-properties.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	/**
	 * Uses specification\invalid under FILE_ROOT, which is a different folder from the
	 * fhir\invalid\valueset tree read by getInvalidCase1.
	 */
	public static String getValueSetFilterWithLoincSubsumptionExample() {
		String fileName = FILE_ROOT + "\\specification\\invalid\\loinc-subsumption-test.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	
	public static String getValueSetWithMultipleFilters() {
		String fileName = FILE_ROOT + "\\specification\\value-set-with-multiple-filters.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getValueSetWithSnomedIsA() {
		String fileName = FILE_ROOT + "\\specification\\snomed-is-a-example.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getValueSetWithSnomedDtsProperties() {
		String fileName = FILE_ROOT + "\\specification\\snomed-dts-properties-example.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getValueSetWithSnomedSnomedProperties() {
		String fileName = FILE_ROOT + "\\specification\\snomed-snomed-properties-example.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getValueSetWithLoincDtsProperties() {
		String fileName = FILE_ROOT + "\\specification\\loinc-dts-properties-example.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getValueSetWithLoincLoincProperties() {
		String fileName = FILE_ROOT + "\\specification\\loinc-loinc-properties-example.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	/**
	 * The three validate-request getters read request bodies from the specification folder, one
	 * file per way of passing the parameters.
	 */
	public static String getValidateRequestWithThreeTypesOfParams() {
		String fileName = FILE_ROOT + "\\specification\\validate-with-three-types-of-params.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	
	public static String getValidateRequestWithValueCodingParams() {
		String fileName = FILE_ROOT + "\\specification\\validate-with-value-coding-parameters.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	public static String getValidateRequestWithValueCodeableParameters() {
		String fileName = FILE_ROOT + "\\specification\\validate-with-value-codeable-parameters.xml";
		File file = new File(fileName);
		return DtsFileUtil.getFileAsString(file);
	}
	
	/**
	 * Uses its own absolute directory rather than FILE_ROOT, so changing FILE_ROOT does not move
	 * where these files are found.
	 */
	public static List<File> getFhirDefinedValueSets() {
		String fileName = "C:\\_WORKSPACE\\workspace\\_DTS\\fhirdata\\xsd";
		File dir = new File(fileName);
		// listFiles returns null when the directory is missing or unreadable, and the loop below
		// then throws a NullPointerException instead of returning an empty list.
		File[] allFiles = dir.listFiles();
		
		ArrayList<File> rtn = new ArrayList<File>();
		for (File file: allFiles) {
			// Lower-casing first makes the extension check case-insensitive: "Codes.XML" is kept
			// and "codes.xsd" is dropped; there is no isFile check, so a subdirectory whose name
			// ends in ".xml" would be included too.
			if (file.getName().toLowerCase().endsWith(".xml")) {
				rtn.add(file);
			}
		}
		return rtn;
	}

	/**
	 * Deletes and recreates the bundles directory under FILE_ROOT. Any files and subdirectories
	 * it already holds are deleted first, so the directory is recreated empty. The return values
	 * of delete and mkdir are ignored, so the caller gets the File whether or not the directory
	 * exists.
	 */
	public static File createBundlesDir() {
		File file = new File(FILE_ROOT);
		file = new File(file, "bundles");
		if (file.exists()) {
			// deleteQuietly removes the directory recursively and swallows failures, so a locked
			// file can leave the directory partly in place before mkdir runs.
			FileUtils.deleteQuietly(file);
		}
		// mkdir creates only the last path segment, so if FILE_ROOT itself does not exist no
		// directory is made and the returned File points at nothing.
		file.mkdir();
		return file;
	}
}
