package com.tf.calc.view.filter.html.write;

import com.tf.cvcalc.base.format.DefaultPalette;
import com.tf.cvcalc.base.format.Palette;
import com.tf.cvcalc.doc.Workbook;

import java.io.StringWriter;

/**
 * <p>This class is writing the settings about the workbook.</p>
 */
public class DocumentSettingsWriter {
	/**
	 * Workbook whose color palette is written
	 */
	private Workbook workbook;
	
	/**
	 * Constructor
	 * @param workbook
	 */
	public DocumentSettingsWriter(Workbook workbook) {
		this.workbook = workbook;
	}
	
	/**
	 * Generate the XML to use for the OfficeDocumentSettings element.
	 * @return the XML
	 */
	public String toXml() {
		Palette colors = workbook.getPalette();
		StringBuffer sb = new StringBuffer();		
		// Only palette entries that differ from the default palette are written, over indices 0 to
		// 57, and the Colors wrapper opens on the first difference.
		for(byte i=0; i<58; i++) {
			if(colors.getColor(i) != DefaultPalette.COLORS[i]) {
				if(sb.length() == 0) {
					sb.append("<o:Colors>\n");
				}
				sb.append("<o:Color>\n");
					sb.append("<o:Index>");
					sb.append(i);
				sb.append("</o:Index>\n");
				
				sb.append("<o:RGB>");
				sb.append(HtmlColors.resolveColor(this.workbook, i, "auto"));
				sb.append("</o:RGB>\n");
				sb.append("</o:Color>\n");
			}
			
		}
		if(sb.length() > 0) {
			sb.append("</o:Colors>\n");
			
			StringWriter sw = new StringWriter();
			sw.write("<o:OfficeDocumentSettings>\n");
				sw.write(sb.toString());
			sw.write("</o:OfficeDocumentSettings>\n");
			return sw.toString();
		}
		// When nothing differs, an empty string is returned so that no settings element is
		// emitted.
		return "";
	}

}
