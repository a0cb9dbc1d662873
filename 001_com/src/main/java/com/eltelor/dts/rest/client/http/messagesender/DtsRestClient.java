/*
 * Sends requests to one fixed URL by HTTP POST with Basic authentication and returns the response
 * body as a string. The typed post methods serialise a DtsRestServiceRequest with
 * XmlTranslator.toXml and send it as the form field "message"; post(String) instead sends its
 * argument as a raw application/xml body. post(request, type) decodes the reply with
 * XmlTranslator.toJava. The only shared state is the three final connection fields, and each call
 * opens and closes its own HTTP client.
 */
package com.eltelor.dts.rest.client.http.messagesender;

import com.eltelor.common.rest.XmlTranslator;
import com.eltelor.common.rest.data.DtsRestServiceRequest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.entity.UrlEncodedFormEntity;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.apache.hc.core5.http.message.BasicNameValuePair;

public class DtsRestClient
{
    /**
     * Set once in the constructor and read by every request, so one instance always talks to the
     * same endpoint with the same credentials.
     */
    private final String url;
    private final String uid;
    private final String pwd;

    public DtsRestClient(String url, String uid, String pwd)
    {
        this.url = url;
        this.uid = uid;
        this.pwd = pwd;
    }

    /**
     * Returns the raw reply body without decoding it, so server-side errors come back as text
     * rather than exceptions.
     */
    public String post(DtsRestServiceRequest request)
    {
        final String xml = XmlTranslator.toXml(request);
        return postAsMessageParameter(xml);
    }

    /**
     * If the reply does not decode into type, it is decoded again as a Throwable, so an error
     * object sent by the server reaches the caller as the cause of a RuntimeException.
     */
    public <T> T post(DtsRestServiceRequest request, Class<T> type)
    {
        final String xml = XmlTranslator.toXml(request);
        final String returnStr = postAsMessageParameter(xml);

        try
        {
            return XmlTranslator.toJava(returnStr, type);
        }
        catch(Exception exp)
        {
            Throwable thr;

            try
            {
                thr = XmlTranslator.toJava(returnStr, Throwable.class);
            }
            catch(Exception parseExp)
            {
                // The second parse failure is dropped, and the original decoding exception becomes
                // the cause instead.
                throw new RuntimeException(exp);
            }

            throw new RuntimeException(thr);
        }
    }

    public String postAsMessageParameter(String request)
    {
        // Try-with-resources creates a new client per call and closes it after the response
        // handler returns, so connections are not reused between calls.
        try (CloseableHttpClient httpClient = HttpClients.createDefault())
        {
            HttpPost httpPost = new HttpPost(url);

            // Basic Auth Header
            String auth = uid + ":" + pwd;
            // Example: uid "a" and pwd "b" give "a:b", which encodes to "YTpi", sent as "Basic
            // YTpi".
            String encodedAuth = Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8));
            httpPost.setHeader("Authorization", "Basic " + encodedAuth);

            // FORM-Body: message=<XML>
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("message", request));
            // Form URL encoding percent-encodes the XML, so characters such as angle brackets
            // travel safely inside the field value.
            httpPost.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));

            // Execute
            return httpClient.execute(httpPost, response -> {
                // Only 2xx statuses return a body, and a response without an entity yields an
                // empty string rather than null.
                int status = response.getCode();

                if (status >= 200 && status < 300)
                {
                    HttpEntity responseEntity = response.getEntity();
                    return responseEntity != null ? EntityUtils.toString(responseEntity, StandardCharsets.UTF_8) : "";
                }
                else
                {
                    // Example: a 404 with reason "Not Found" gives the message "HTTP 404: Not
                    // Found", which the catch below wraps.
                    throw new IOException("HTTP " + status + ": " + response.getReasonPhrase());
                }
            });
        }
        catch (IOException ioExp)
        {
            // Transport failures and non-2xx statuses both reach callers as unchecked
            // RuntimeException.
            throw new RuntimeException("Error during REST call", ioExp);
        }
    }

    /**
     * Same authentication and status handling as postAsMessageParameter, but the string is the
     * whole request body with content type application/xml instead of a form field.
     */
    public String post(String request)
    {
        try (CloseableHttpClient httpClient = HttpClients.createDefault())
        {
            HttpPost httpPost = new HttpPost(url);

            // Basic Auth Header
            String auth = uid + ":" + pwd;
            String encodedAuth = Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8));
            httpPost.setHeader("Authorization", "Basic " + encodedAuth);

            // Request-Body als XML
            httpPost.setEntity(new StringEntity(request, ContentType.APPLICATION_XML));

            // Execute
            return httpClient.execute(httpPost, response -> {
                int status = response.getCode();

                if (status >= 200 && status < 300)
                {
                    HttpEntity responseEntity = response.getEntity();
                    return responseEntity != null ? EntityUtils.toString(responseEntity, StandardCharsets.UTF_8) : "";
                }
                else
                {
                    throw new IOException("HTTP " + status + ": " + response.getReasonPhrase());
                }
            });
        }
        catch (IOException ioExp)
        {
            throw new RuntimeException("Error during REST call", ioExp);
        }
    }
}
