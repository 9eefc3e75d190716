/*
 * Stand-in for Java Advanced Imaging's SeekableStream (JAI is served by no registry reached here):
 * an input stream that JAI.create("stream", ...) reads an image from.
 */
package com.sun.media.jai.codec;

import java.io.InputStream;

public abstract class SeekableStream extends InputStream {
}
