/*
 * Keeps the sheet page as an in-memory string instead of a file. Images still go through the
 * superclass into the companion folder on disk, and the superclass constructor still clears
 * earlier output at the path.
 */
package com.tf.calc.view.filter.html.write;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 
 * Target that keeps the html content in memory.
 * 
 * 
 */
public class StringHtmlTarget extends HtmlFileTarget {
	private StringWriter output;
	
	public StringHtmlTarget(String filePath) {
		super(filePath);		
	}
	
	/**
	 * {@inheritDoc}
	 */
	boolean addEntry(ResourceLink res) throws IOException {
            if (super.addEntry(res))
                return true;
            if (res.getType() == KIND_SHEET) {
                // Each sheet page replaces the previous buffer, so only the last one is kept.
                // Closing the BufferedWriter flushes its content into the StringWriter.
                output = new StringWriter();
                Writer out = new BufferedWriter(output);
                res.write(out);
                out.close();
                return true;
            }
            return false;
	}
	
	/**
	 * Returns the cached html content.
	 * @return the html content
	 */
	public String getOutput(){
		// Call this only after a sheet page has been added; output is null until then.
		return output.toString();
	}
	
	/**
	 * Unsupported
	 */
	public void write(Writer out) throws IOException {
		throw new IOException("Not support !");
	}	
}
