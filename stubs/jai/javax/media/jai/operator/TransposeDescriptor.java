/*
 * Stand-in for Java Advanced Imaging's TransposeDescriptor (JAI is served by no registry reached
 * here): the turns and flips that JAI.create("transpose", ...) takes; the turns are clockwise.
 */
package javax.media.jai.operator;

public class TransposeDescriptor {

	public static final TransposeType FLIP_VERTICAL = new TransposeType(0);
	public static final TransposeType ROTATE_90 = new TransposeType(4);
	public static final TransposeType ROTATE_180 = new TransposeType(5);
	public static final TransposeType ROTATE_270 = new TransposeType(6);
}
