package com.briralor.Pyo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * MpXmlParser.java this class is used to parse through the different xml
 * responses that may be received from the remote server, and return
 * these responses in a usable form.  It is specifically used to parse
 * through a response to a login request, and response to a file request
 * to the server.
 *
 */
public class MpXmlParser extends DefaultHandler implements ContentHandler {

    /**
     * These values select which elements startElement, endElement and characters react to.
     */
    public final static int LOGINRESPONSE = 1;
    public final static int FILELISTRESPONSE = 2;

    private int responseType;
    private boolean captureDateExpires;
    private boolean captureFileId;
    private boolean captureOrderId;
    private boolean captureSubjectName;
    private boolean captureImageUrl;
    private boolean captureFileSize;
    private boolean captureDateUploaded;
    private boolean captureDateDownloaded;
    /**
     * Like the capture flags, error and errorMsg are never cleared, so reusing one parser keeps an
     * earlier error.
     */
    private boolean error;
    private String errorMsg;

    private ArrayList<MpFile> mpFileList;
    private MpFile mpFile;

    /**
     * Sole constructor.
     */
    public MpXmlParser(int responseT) {
        super();
        mpFileList = new ArrayList<MpFile>();
        responseType = responseT;
    }

    /**
     * Sets the type of response received from the remote server.
     * @param responseT Either MpXmlParser.LOGINRESPONSE or
     * MpXmlParser.FILELISTRESPONSE
     */
    public void setResponseType(int responseT) {
        responseType = responseT;
    }

    public ArrayList<MpFile> getMpFileList() {
        return mpFileList;
    }

    /**
     * Method parses through the XML document stored as a String.
     * @param xml XML document held in a String.
     */
    public void parseDocument(String xml) {

        // The bytes are UTF-8, as the xml declares.
        ByteArrayInputStream xmlStream = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));

        //get a factory
        SAXParserFactory spf = SAXParserFactory.newInstance();

        // Parse failures are printed and set getError, as an ERROR element does.
        try {
            //keep external entities and DTDs out of the parse
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            //get a new instance of parser
            SAXParser sp = spf.newSAXParser();

            //parse the file and also register this class for call backs
            sp.parse(xmlStream, this);

        }
        catch (SAXException se) {
           se.printStackTrace();
           error = true;
        }
        catch (ParserConfigurationException pce) {
           pce.printStackTrace();
           error = true;
        }
        catch (IOException ie) {
           ie.printStackTrace();
           error = true;
       }

    }

    /**
     * Indicates if an error was recieved from the remote server in the XML generation.
     * @return Returns true if an error occurred from the remote server in processing a request.
     */
    public boolean getError() {
        return error;
    }

    /**
     * Return the error text if error indicates true.
     * @return Returns the error text recieved from the remote server if an error occurred.
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    //Event handlers.
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        // An ERROR element is honoured for both response types; the msg attribute may be null if
        // absent.
        if(qName.equalsIgnoreCase("ERROR")) {
            error = true;
            errorMsg = attributes.getValue("msg");
        }
        // For a login response the expiry flag is set but characters only stores values for file
        // lists, so the date is not kept.
        if(responseType == LOGINRESPONSE) {
            if(qName.equalsIgnoreCase("DATEEXPIRES"))
                captureDateExpires = true;
        }
        if(responseType == FILELISTRESPONSE) {
            // A new MpFile is started at each FILE element; fields outside a FILE element would
            // hit a null mpFile in characters.
            if(qName.equalsIgnoreCase("FILE"))
                mpFile = new MpFile();
            if(qName.equalsIgnoreCase("FILEID"))
                captureFileId = true;
            if(qName.equalsIgnoreCase("ORDERID"))
                captureOrderId = true;
            if(qName.equalsIgnoreCase("SUBJECTNAME"))
                captureSubjectName = true;
            if(qName.equalsIgnoreCase("IMAGEURL"))
                captureImageUrl = true;
            if(qName.equalsIgnoreCase("FILESIZE"))
                captureFileSize = true;
            if(qName.equalsIgnoreCase("DATEUPLOADED"))
                captureDateUploaded = true;
            if(qName.equalsIgnoreCase("DATEDOWNLOADED"))
                captureDateDownloaded = true;
            if(qName.equalsIgnoreCase("DATEEXPIRES"))
                captureDateExpires = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        if(responseType == LOGINRESPONSE) {
            if(qName.equalsIgnoreCase("DATEEXPIRES"))
                captureDateExpires = false;
        }
        if(responseType == FILELISTRESPONSE) {
            if(qName.equalsIgnoreCase("FILE")) {
                // The file is added only when its FILE element closes, then cleared so stray text
                // cannot modify it.
                mpFileList.add(mpFile);
                mpFile = null;
            }
            if(qName.equalsIgnoreCase("FILEID"))
                captureFileId = false;
            if(qName.equalsIgnoreCase("ORDERID"))
                captureOrderId = false;
            if(qName.equalsIgnoreCase("SUBJECTNAME"))
                captureSubjectName = false;
            if(qName.equalsIgnoreCase("IMAGEURL"))
                captureImageUrl = false;
            if(qName.equalsIgnoreCase("FILESIZE"))
                captureFileSize = false;
            if(qName.equalsIgnoreCase("DATEUPLOADED"))
                captureDateUploaded = false;
            if(qName.equalsIgnoreCase("DATEDOWNLOADED"))
                captureDateDownloaded = false;
            if(qName.equalsIgnoreCase("DATEEXPIRES"))
                captureDateExpires = false;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        // SAX may deliver one element's text in several chunks; each chunk is appended.
        if(responseType == FILELISTRESPONSE) {
            if(captureFileId)
                mpFile.setFileId(mpFile.getFileId() + new String(ch, start, length));
            if(captureOrderId)
                mpFile.setOrderId(mpFile.getOrderId() + new String(ch, start, length));
            if(captureSubjectName)
                mpFile.setSubjectName(mpFile.getSubjectName() + new String(ch, start, length));
            if(captureImageUrl)
                mpFile.setUrl(mpFile.getUrl() + new String(ch, start, length));
            if(captureFileSize)
                mpFile.setFileSize(mpFile.getFileSize() + new String(ch, start, length));
            if(captureDateUploaded)
                mpFile.setUploadDate(mpFile.getUploadDate() + new String(ch, start, length));
            if(captureDateDownloaded)
                mpFile.setDownloadDate(mpFile.getDownloadDate() + new String(ch, start, length));
            if(captureDateExpires)
                mpFile.setExpireDate(mpFile.getExpireDate() + new String(ch, start, length));
        }
    }
}
