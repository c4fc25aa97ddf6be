/*
 * Exports a workbook, one sheet or a cell range as HTML. setSource must run before exportSheet,
 * which reads the scope, sheet, range, destination and an optional "limit" property from the
 * source. It picks a writer from HtmlWriterFactory and writes that writer into a FileListTarget.
 * getKind and getMode forward to the writer picked by the last export and return 0 before any
 * export has run.
 */
package com.tf.calc.view.filter.html;

import com.tf.calc.ctrl.filter.FilterException;
import com.tf.calc.view.filter.html.write.FileListTarget;
import com.tf.calc.view.filter.html.write.HtmlPart;
import com.tf.calc.view.filter.html.write.HtmlWriterFactory;
import com.tf.common.debug.Debug;
import com.tf.cvcalc.ctrl.filter.FilterInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Sheet;
import com.tf.cvcalc.doc.filter.ExportFilter;
import com.tf.cvcalc.doc.filter.FilterChannel;
import com.tf.cvcalc.doc.filter.FilterSource;

import java.io.IOException;



public class HtmlFilter implements ExportFilter, FilterInfo {
	
	public boolean exportSheet() throws IOException {
		try {
			// A range scope with neither sheet nor range is a workbook export and links as one.
			FileListTarget target = new FileListTarget(source.getScope() == 2 && source.getSheet() == null
					&& source.getRange() == null ? 0 : source.getScope(), source.getDestination());
			
			int limit = -1;
			// Stays -1 when the source has no "limit" property. A property that is not an Integer
			// fails the cast and ends as FilterException(3).
			Integer limitValue = (Integer) source.getProperty("limit");
			if (limitValue != null) {
				limit = limitValue;
			}
			// scope: 0 = whole workbook, 1 = single sheet, 2 = range
			switch (source.getScope()) {
			  case 0:
			    writer = HtmlWriterFactory.createBookWriter(source.getWorkbook(), limit);
			    break;
			    
			  case 1:
			    Sheet sheet = source.getSheet();
			    
			    // A sheet scope without a sheet exports the workbook's active sheet.
			    if(sheet != null){
			    	writer = HtmlWriterFactory.createSheetWriter(source.getWorkbook(),
							  sheet, limit);
			    }else{
				    writer = HtmlWriterFactory.createSheetWriter(source.getWorkbook(),
							  source.getWorkbook().getActiveSheet(), limit);
			    }
			    
			    break;		  
			  case 2:
			    sheet = source.getSheet();
			    CellRange range = source.getRange();
			    // A missing sheet falls back to the active sheet, and a missing range falls back
			    // to the sheet's dimension. With neither, the whole workbook is written, which
			    // matches the scope 0 given to the target above.
			    if(sheet == null && range == null){
			      writer = HtmlWriterFactory.createBookWriter(source.getWorkbook(), limit);
			    }else if(sheet != null && range == null){
			      writer = HtmlWriterFactory.createRangeWriter(sheet, sheet.getDimension().getRange(), limit);
			    }else if(sheet == null && range != null){
			      writer = HtmlWriterFactory.createRangeWriter(source.getWorkbook().getActiveSheet(), range, limit);
			    }else{
			      writer = HtmlWriterFactory.createRangeWriter(sheet, range, limit);
			    }
			    
			    break;
			}	
			writer.writeTo(target);
			
			// Only sheet and workbook exports report the written file path, and only when the
			// source has no output yet. Range exports leave the output unset.
			if(!source.hasOutput() && source.getScope() != 2){
				source.setOutput(target.getFullPath());
			}
			
			return true;
		} catch (Throwable e) {			
			if (Debug.ENABLED) {
				e.printStackTrace();
			}
			throw new FilterException(3);
		}
	}

  public FilterChannel[] getInputs() {
		return null;
	}

  public FilterChannel[] getOutputs() {
		return null;
	}
  
  public void setSource (FilterSource source) throws IOException {
		this.source = source;
	}
  
  public int getKind() {
  	if (writer == null) return 0;
	return writer.getKind();
  }

  public int getFormat() {
	return 0;
  }

  public int getMode() {
  	if (writer == null) return 0;
	return writer.getMode();
  }
 
  private FilterSource source;
  private HtmlPart writer;

}
