// Stand-in for the host application: error raised by the formula engine.
package com.tf.calc.doc.formula;

/** Thrown when formula text or formula tokens cannot be handled. */
public class FormulaException extends Exception {

	public FormulaException(String message) {
		super(message);
	}

	public FormulaException(String message, Throwable cause) {
		super(message, cause);
	}
}
