// Stand-in for the host application: a sheet's protection.
package com.tf.cvcalc.doc;

public class SheetProtection {
	/** Flag 1 protects objects, 2 scenarios. */
	private boolean contents;
	private int flags;

	public void protect(boolean contents, int flags) {
		this.contents = contents;
		this.flags = flags;
	}

	public boolean isProtected() {
		return contents;
	}

	public boolean hasProtection(int flag) {
		return (flags & flag) != 0;
	}
}
