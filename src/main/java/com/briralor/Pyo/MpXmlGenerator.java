package com.briralor.Pyo;

import org.jdesktop.http.Method;
import org.jdesktop.http.Parameter;
import org.jdesktop.http.Response;
import org.jdesktop.http.Session;

/**
 * MpXmlGenerator.java this class is used to generate the needed xml requests
 * required to communicate with the remote server. It also sends
 * the xml requests to the server and returns the server's response
 * as a String.
 *
 */
public class MpXmlGenerator {

     private String xmlHeader;
     /**
      * Once set, the error flag is never reset, so one failed request marks every later request on
      * this instance as failed.
      */
     private boolean error;

     public MpXmlGenerator(){
         xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
         error = false;
     }

     /**
     * Method is used to send the xml request stored in a string to the server.
     * @param xml The xml request stored in a string to send to the server.
     */
     public String sendRequest(String xml) {
         try {
             Session s = new Session();
             s.setSslSecurityLevel(Session.SecurityLevel.High);
             // The request is posted as a single form parameter named "xml"; the server reply body
             // replaces the outgoing text. The system property pyo.serverUrl replaces the address.
             Response r = s.execute(Method.POST, System.getProperty("pyo.serverUrl", "https://www.portrait-prints.example/printer/printer.php"), new Parameter("xml",xml));
             xml = r.getBody();

         } catch(Exception ex) {
             // On failure the method returns the original request xml unchanged, so callers must
             // check getError rather than the returned string.
             error = true;
         }

         return xml;
     }

     /**
     * Method is used to get the error status of a request.
     * @return Returns the error status of a request.
     */
     public boolean getError() {
         return error;
     }

     /**
     * Escapes the characters that have a special meaning in xml text.
     */
     private static String escapeXml(String value) {
         // Null passes through and is appended by StringBuffer as the text "null".
         if (value == null)
             return null;
         // Ampersand must be replaced first; otherwise the entities produced by the later
         // replacements would be escaped a second time.
         return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                 .replace("\"", "&quot;").replace("'", "&apos;");
     }

     /**
     * Method generates the login request xml used to log in to the server.
     * @param accountId The account id used to log in.
     * @param password The password of the account.
     * @return Returns the xml request to log in to the server in a string.
     */
     public String getLoginRequest(String accountId, String password) {
         // Every request is one line: the header followed directly by the MPXML root, with no
         // whitespace between elements.
         StringBuffer sbXml = new StringBuffer();
         sbXml.append(xmlHeader);
         sbXml.append("<MPXML>");

         sbXml.append("<LOGINREQUEST>");

         sbXml.append("<ACCOUNTID>");
         sbXml.append(escapeXml(accountId));
         sbXml.append("</ACCOUNTID>");

         sbXml.append("<PASSWORD>");
         sbXml.append(escapeXml(password));
         sbXml.append("</PASSWORD>");

         sbXml.append("</LOGINREQUEST>");

         sbXml.append("</MPXML>");

         return sbXml.toString();
     }

     /**
     * Method generates the file request xml used to open a connection to the server,
     * and get an xml response of all the files currently on the server.
     * @param accountId The account id used to log in.
     * @param password The password of the account.
     * @return Returns the xml request to open a connection to the server,
     * and to get a list of files on the server in a string.
     */
     public String getFileListRequest(String accountId, String password) {
         StringBuffer sbXml = new StringBuffer();
         sbXml.append(xmlHeader);
         sbXml.append("<MPXML>");

         sbXml.append("<FILELISTREQUEST>");

         sbXml.append("<ACCOUNTID>");
         sbXml.append(escapeXml(accountId));
         sbXml.append("</ACCOUNTID>");

         sbXml.append("<PASSWORD>");
         sbXml.append(escapeXml(password));
         sbXml.append("</PASSWORD>");

         sbXml.append("</FILELISTREQUEST>");

         sbXml.append("</MPXML>");

         return sbXml.toString();
     }

     /**
     * Method generates the request xml used to close the connection currently opened on the server.
     * @param accountId The account id used to log in.
     * @param token The unique identifier of the currently open connection on the server.
     * @return Returns the xml request to close the open connection to the server in a string.
     */
     public String getCloseRequest(String accountId, String token) {
         StringBuffer sbXml = new StringBuffer();
         sbXml.append(xmlHeader);
         sbXml.append("<MPXML>");

         sbXml.append("<CLOSELOGIN>");

         sbXml.append("<ACCOUNTID>");
         sbXml.append(escapeXml(accountId));
         sbXml.append("</ACCOUNTID>");

         // The close request carries the connection token instead of the password.
         sbXml.append("<TOKEN>");
         sbXml.append(escapeXml(token));
         sbXml.append("</TOKEN>");

         sbXml.append("</CLOSELOGIN>");

         sbXml.append("</MPXML>");

         return sbXml.toString();
     }

     /**
     * Method generates the request xml used to mark the file on the server as downloaded.
     * @param accountId The account id used to log in.
     * @param password The password of the account.
     * @param fileId The id of the file to mark.
     * @return Returns the xml request to mark the file as downloaded in a string.
     */
     public String getMarkFileRequest(String accountId, String password, String fileId) {
         StringBuffer sbXml = new StringBuffer();
         sbXml.append(xmlHeader);
         sbXml.append("<MPXML>");

         sbXml.append("<MARKFILEREQUEST>");

         sbXml.append("<ACCOUNTID>");
         sbXml.append(escapeXml(accountId));
         sbXml.append("</ACCOUNTID>");

         sbXml.append("<PASSWORD>");
         sbXml.append(escapeXml(password));
         sbXml.append("</PASSWORD>");

         sbXml.append("<FILEID>");
         sbXml.append(escapeXml(fileId));
         sbXml.append("</FILEID>");

         sbXml.append("</MARKFILEREQUEST>");

         sbXml.append("</MPXML>");

         return sbXml.toString();
     }

}
