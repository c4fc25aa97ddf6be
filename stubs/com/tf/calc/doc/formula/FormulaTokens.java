// Stand-in for the host application: helpers for formula token bytes.
package com.tf.calc.doc.formula;

import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.formula.ptg.RefPtg;
import org.apache.poi.util.LittleEndianByteArrayInputStream;

/** Formula tokens are POI HSSF Ptg arrays serialized to bytes. */
public class FormulaTokens {

	private FormulaTokens() {
	}

	/**
	 * Tokens of an absolute reference to one cell ($A$5 for row 4, col 0).
	 * The reference is to the current sheet, so sheetId is not used.
	 */
	public static byte[] createReference(int sheetId, int row, int col) {
		return toBytes(new Ptg[] { new RefPtg(row, col, false, false) });
	}

	/** Reads token bytes into a fresh Ptg array. */
	static Ptg[] toPtgs(byte[] tokens) throws FormulaException {
		if (tokens == null) {
			throw new FormulaException("no formula tokens");
		}
		try {
			return Ptg.readTokens(tokens.length, new LittleEndianByteArrayInputStream(tokens));
		} catch (RuntimeException e) {
			throw new FormulaException("unreadable formula tokens", e);
		}
	}

	/** Serializes a Ptg array to token bytes. */
	static byte[] toBytes(Ptg[] ptgs) {
		byte[] bytes = new byte[Ptg.getEncodedSize(ptgs)];
		Ptg.serializePtgs(ptgs, bytes, 0);
		return bytes;
	}
}
