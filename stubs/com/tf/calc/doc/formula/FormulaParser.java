// Stand-in for the host application: formula text to tokens and back.
package com.tf.calc.doc.formula;

import org.apache.poi.hssf.model.HSSFFormulaParser;
import org.apache.poi.ss.formula.FormulaType;
import org.apache.poi.ss.formula.ptg.Ptg;

/** Parses formula text to tokens and renders tokens as text, using POI. */
public class FormulaParser {

	private final FormulaManager manager;

	FormulaParser(FormulaManager manager) {
		this.manager = manager;
	}

	/** Parses formula text, with or without a leading '=', into tokens. */
	public byte[] parse(String text) throws FormulaException {
		if (text == null) {
			throw new FormulaException("no formula text");
		}
		String body = text.startsWith("=") ? text.substring(1) : text;
		try {
			Ptg[] ptgs = HSSFFormulaParser.parse(body, manager.getWorkbook(), FormulaType.CELL, 0);
			return FormulaTokens.toBytes(ptgs);
		} catch (RuntimeException e) {
			throw new FormulaException("cannot parse formula: " + text, e);
		}
	}

	/** Renders tokens as formula text with a leading "=". */
	public String formulaToText(byte[] tokens) {
		Ptg[] ptgs;
		try {
			ptgs = FormulaTokens.toPtgs(tokens);
		} catch (FormulaException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return "=" + HSSFFormulaParser.toFormulaString(manager.getWorkbook(), ptgs);
	}
}
