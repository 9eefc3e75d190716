/*
 * Stand-in for Java Advanced Imaging's InterpolationNearest (JAI is served by no registry reached
 * here): names nearest-neighbour sampling, the only sampling the stand-in does.
 */
package javax.media.jai;

public class InterpolationNearest {
}
