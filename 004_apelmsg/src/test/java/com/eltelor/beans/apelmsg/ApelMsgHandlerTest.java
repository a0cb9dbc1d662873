/*
 * Checks that the ApelMsgHandler singleton resolves message ids from the message modules on the
 * class path to their texts, titles and infos.
 */
package com.eltelor.beans.apelmsg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Resolves ids through the message modules found on the class path
 * (com.eltelor.modules.apelmsg.dts: dts/dtsmessage.xml).
 */
class ApelMsgHandlerTest
{
	private final ApelMsgHandler handler = ApelMsgHandler.getInstance();

	@Test
	void messageIdResolvesToItsText()
	{
		// getMsg prefixes the text with the id and a colon, while getTitle returns the bare title.
		assertEquals("DTS-0008: The concept could not be saved in the local namespace.", handler.getMsg("DTS-0008"));
		assertEquals("Duplicate Concept Name", handler.getTitle("DTS-0010"));
	}

	@Test
	void parametersAreFormattedAndMissingPartsGetDefaults()
	{
		// getMsgText formats the parameters into the text and adds no id prefix.
		assertEquals("The superconcept is missing.", handler.getMsgText("DTS-0009", new Object[] { "superconcept" }));
		// A message with no info of its own falls back to DEFAULT_INFO.
		assertEquals(ApelMsgHandler.DEFAULT_INFO, handler.getInfo("DTS-0009"));
	}

	@Test
	void unknownIdsGiveAnErrorText()
	{
		// Unknown ids give the same error text whether or not they carry a known prefix.
		assertEquals("Internal Error: Message not found for ID : DTS-9999", handler.getMsg("DTS-9999"));
		assertEquals("Internal Error: Message not found for ID : NOTYPE", handler.getMsg("NOTYPE"));
	}
}
