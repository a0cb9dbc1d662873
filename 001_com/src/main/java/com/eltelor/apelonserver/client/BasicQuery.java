package com.eltelor.apelonserver.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Base of every query class: sends XML queries over a server connection and parses the XML
 * results, resolving the result DTD from the classpath.
 */
public abstract class BasicQuery {

    private String version;
    private String resultDtdUrl;
    private Class dtdAnchor;
    private String resultDtdName;
    private boolean validating;

    protected abstract ServerConnection getServerConnection();

    public abstract void setServerConnection(ServerConnection conn);

    /**
     * Sets the version of the query protocol this query speaks.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Records where the result DTD is found: a result that names resultDtdUrl is validated
     * against the resource resultDtdName next to dtdAnchor.
     *
     * @param queryDtdUrl the DTD of the queries sent
     * @param dtdAnchor the class beside which the DTD resources lie
     * @param resultDtdUrl the DTD named by the results
     * @param resultDtdName the resource name of the result DTD
     * @param isValidating whether results are validated
     */
    protected void initializeDtds(String queryDtdUrl, Class dtdAnchor, String resultDtdUrl,
                                  String resultDtdName, boolean isValidating) {
        this.dtdAnchor = dtdAnchor;
        this.resultDtdUrl = resultDtdUrl;
        this.resultDtdName = resultDtdName;
        this.validating = isValidating;
    }

    /**
     * Sends the query over the server connection and parses the reply.
     *
     * @param query the XML query
     * @return the result document
     */
    protected Document executeQuery(String query) throws EltelorException, IOException, TransformerException {
        String result;
        try {
            result = getServerConnection().executeQueryRemote(query);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new EltelorException("Query failed (" + version + ")", e);
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(validating);
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver((publicId, systemId) -> {
                if (systemId != null && systemId.equals(resultDtdUrl)) {
                    // The DTD is never fetched from its URL; without the resource it is empty.
                    InputStream in = dtdAnchor == null ? null : dtdAnchor.getResourceAsStream(resultDtdName);
                    return in != null ? new InputSource(in) : new InputSource(new StringReader(""));
                }
                return new InputSource(new StringReader(""));
            });
            return builder.parse(new InputSource(new StringReader(result)));
        } catch (ParserConfigurationException | SAXException e) {
            throw new EltelorException("Could not parse the query result", e);
        }
    }
}
