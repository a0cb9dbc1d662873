package com.eltelor.dtsserver.rest;

import com.eltelor.common.rest.XmlTranslator;
import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.thoughtworks.xstream.XStream;

import java.lang.reflect.Method;

/**
 * 
 * This class processes the requests from the client. A request names a service,
 * a method, its signature and its arguments; the method is invoked reflectively
 * and its result (or the exception thrown) is returned as XML.
 * 
 */
public class DtsRestMessageProcessor {
    
    private DtsRestServlet servlet;
    
    public DtsRestMessageProcessor(DtsRestServlet servlet) {
        this.servlet = servlet;
    }
    
    
    public String getResponse(String requestString) {
        if ("ping".equalsIgnoreCase(requestString)) {
            // Simple message to make sure we can get through to the server
            return "MESSAGE RECEIVED BY SERVER";
        } else {
            DtsRestServiceRequest request;
            try {
                request = getRequest(requestString);
            } catch (Exception exp) {
                exp.printStackTrace();
                return XmlTranslator.toXml(exp);
            }
            String rtn = processRequest(request);
            return rtn;
        }
    }
    
    private DtsRestServiceRequest getRequest(String requestString) {
        XStream xstream = new XStream();
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[] {"com.eltelor.**"});
        DtsRestServiceRequest request = (DtsRestServiceRequest) xstream.fromXML(requestString);
        return request;
    }
    
    private String processRequest(DtsRestServiceRequest request) {
        try {
            String objectName = request.getRequestClassName();
            String methodName = request.getRequestMethodName();

            Object obj = servlet.getService(objectName);
            Class[] sig = request.getRequestMethodSignature();
            Object[] args = request.getRequestMethodArgs();
            
            Method method = obj.getClass().getMethod(methodName, sig);
            
            Object rtnObj = method.invoke(obj, args);
            
            System.out.println(rtnObj);
            System.out.println("Done");
            
            return XmlTranslator.toXml(rtnObj);
        } catch (Exception exp) {
            exp.printStackTrace();
            String rtn = XmlTranslator.toXml(exp);
            return rtn;
        }
    }

    private void test() {}
    
}
