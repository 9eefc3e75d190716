/*
 * Stand-in for Java Advanced Imaging's TransposeType (JAI is served by no registry reached here):
 * one of the turns and flips of TransposeDescriptor.
 */
package javax.media.jai.operator;

public final class TransposeType {

	final int type;

	TransposeType(int type) {
		this.type = type;
	}
}
