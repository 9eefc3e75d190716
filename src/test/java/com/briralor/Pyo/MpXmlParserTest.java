/*
 * Tests MpXmlParser on a one-file FILELISTRESPONSE document, checking that the subject name keeps
 * text split by an entity and reads non-ASCII characters.
 */
package com.briralor.Pyo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MpXmlParserTest {

    /**
     * Wraps the given element in a FILE with FILEID 7 and returns the subject of the first parsed
     * file.
     */
    private static String subjectOf(String subjectElement) {
        MpXmlParser parser = new MpXmlParser(MpXmlParser.FILELISTRESPONSE);
        parser.parseDocument("<?xml version=\"1.0\" encoding=\"UTF-8\"?><MPXML><FILELISTRESPONSE><FILE>"
                + "<FILEID>7</FILEID>" + subjectElement + "</FILE></FILELISTRESPONSE></MPXML>");
        return parser.getMpFileList().get(0).getSubjectName();
    }

    @Test
    public void keepsEveryChunkOfEscapedText() {
        // The &amp; entity splits the text, so the name is complete only if every piece is kept.
        assertEquals("Smith & Jones", subjectOf("<SUBJECTNAME>Smith &amp; Jones</SUBJECTNAME>"));
    }

    /** The tests run with a default charset other than UTF-8 (see pom.xml). */
    @Test
    public void readsNonAsciiTextAsUtf8() {
        assertEquals("Zo\u00eb", subjectOf("<SUBJECTNAME>Zo\u00eb</SUBJECTNAME>"));
    }
}
