/*
 * A servlet limited to two roles that echoes a POSTed body back as plain UTF-8 text and answers
 * GET with a fixed greeting. It logs each request to standard output. POST reads the whole body
 * through getMessageBody before it writes any response.
 */
package com.test.servlet.wildfly;

import java.io.BufferedReader;
import java.io.IOException;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@DeclareRoles({"apelondts", "apelondtsadmin", })
@RolesAllowed({"apelondts", "apelondtsadmin", })
public class WildflyTestServlet extends HttpServlet {

    @RolesAllowed({"apelondts", "apelondtsadmin", })
    protected void doPost(HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {
        String message = getMessageBody(request);

        System.out.println("Got Post:");
        System.out.println(message);

        // The content type is set before getWriter is first called, so the UTF-8 charset applies
        // to the writer.
        response.setContentType("text/plain;charset=UTF-8");
        response.getWriter().write("Message received:\n");
        response.getWriter().write(message + "\n");
        response.getWriter().write("End of message");
        System.out.println("Done");
    }


    @RolesAllowed({"apelondts", "apelondtsadmin", })
    protected void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        System.out.println("Got get");
        // No content type is set here, so the container's default applies.
        response.getWriter().write("Hi");
        System.out.println("Done.");
    }

    /*
     *  Utility
     */
    public static String getMessageBody(HttpServletRequest request) {
        try {
            BufferedReader reader = request.getReader();
            StringBuffer sb = new StringBuffer();
            String str = reader.readLine();
            // Lines are rejoined with "\n" whatever terminator the client used, and trim then
            // drops the last newline plus any leading or trailing whitespace. For example,
            // "a\r\nb\r\n" becomes "a\nb".
            while (str != null) {
                sb.append(str);
                sb.append("\n");
                str = reader.readLine();
            }
            String rtn = sb.toString();
            rtn = rtn.trim();
            return rtn;
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

}
