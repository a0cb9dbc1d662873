/*
 * Turns XML bytes into a DtsSubsetExpression through JAXB. One JAXBContext is shared by all
 * instances, and each instance gets its own Unmarshaller, so one instance should not be used by
 * several threads at once.
 */
package com.eltelor.dtsserver.util;

import com.eltelor.dtsserver.types.DtsSubsetExpression;

import java.io.ByteArrayInputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class SubsetExpressionParser
{
  /**
   * Built once when the class loads. A failure here makes the class fail to initialise, not a
   * single call.
   */
  private static final JAXBContext JAXB_CONTEXT = initContext();
  private Unmarshaller jaxbUnmarshaller;

  private static JAXBContext initContext()
  {
    try
    {
      JAXBContext rtn = JAXBContext
          .newInstance(DtsSubsetExpression.class);
      return rtn;
    }
    catch (Exception exp)
    {
      throw new RuntimeException(exp);
    }
  }

  public SubsetExpressionParser()
  {
    try
    {
      jaxbUnmarshaller = JAXB_CONTEXT.createUnmarshaller();
    }
    catch (Exception exp)
    {
      throw new RuntimeException(exp);
    }
  }

  /**
   * Every failure, including malformed XML, is rethrown as an unchecked RuntimeException. The
   * reader and the stream are closed only when parsing succeeds.
   */
  public DtsSubsetExpression buildDtsSubsetExpression(byte[] xml)
  {
    try
    {
      DtsSubsetExpression dtsSubsetExpression = null;
      ByteArrayInputStream bais = new ByteArrayInputStream(xml);
      // DTDs and external entities are not resolved
      XMLInputFactory xif = XMLInputFactory.newInstance();
      xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      XMLStreamReader reader = xif.createXMLStreamReader(bais);
      dtsSubsetExpression = (DtsSubsetExpression) jaxbUnmarshaller
          .unmarshal(reader);
      reader.close();
      bais.close();
      return dtsSubsetExpression;
    }
    catch (Exception exp)
    {
      throw new RuntimeException(exp);
    }
  }
}
