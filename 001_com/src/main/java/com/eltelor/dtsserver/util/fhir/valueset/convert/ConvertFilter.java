package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dtsserver.types.SubsetVersion;

import org.hl7.fhir.ValueSetFilter;

/**
 * One link of a chain of ANDed include/exclude conditions taken from a FHIR ValueSet compose:
 * either a filter (its operator, value and the DTS object the operator resolved) or another
 * value set (a subset version, with no operator). The next link is in filter.
 */
public class ConvertFilter {

	private ConvertFilter filter = null;
	private Object object = null;
	private String op = null;
	private String value = null;

	public ConvertFilter(ValueSetFilter vsfilter) {
		this.op = vsfilter.getOp() == null ? null : vsfilter.getOp().getValue();
		this.value = vsfilter.getValue() == null ? null : vsfilter.getValue().getValue();
	}

	public ConvertFilter(SubsetVersion ssv) {
		this.object = ssv;
	}

	public ConvertFilter getFilter() {
		return filter;
	}

	public void setFilter(ConvertFilter filter) {
		this.filter = filter;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public String getOp() {
		return op;
	}

	public String getValue() {
		return value;
	}
}
