package com.eltelor.common.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

import com.eltelor.common.log4j.Categories;

/**
 * Collects the errors of a parse instead of stopping at the first; warnings are only logged.
 */
public class ErrorCollector implements ErrorHandler {

	private final List<SAXParseException> exceptions = new ArrayList<>();

	public void warning(SAXParseException e) {
		Categories.dataXml().warn("Line " + e.getLineNumber() + ": " + e.getMessage());
	}

	public void error(SAXParseException e) {
		exceptions.add(e);
	}

	public void fatalError(SAXParseException e) {
		exceptions.add(e);
	}

	public boolean hasExceptions() {
		return !exceptions.isEmpty();
	}

	public SAXParseException firstException() {
		return exceptions.isEmpty() ? null : exceptions.get(0);
	}
}
