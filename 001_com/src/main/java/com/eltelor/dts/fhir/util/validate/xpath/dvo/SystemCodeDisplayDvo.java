package com.eltelor.dts.fhir.util.validate.xpath.dvo;

/**
 * The system, code and display of one coding.
 */
public class SystemCodeDisplayDvo {

	private final String system;
	private final String code;
	private final String display;

	public SystemCodeDisplayDvo(String system, String code, String display) {
		this.system = system;
		this.code = code;
		this.display = display;
	}
}
