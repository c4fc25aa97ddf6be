/*
 * Builds the frame page of a workbook's HTML export. The constructor turns each visible sheet into
 * a sheet or chart page writer, and writeTo exports those pages into an HtmlFileTarget before
 * adding a tab-strip page and this writer as entries. write(Writer) then produces the frame page:
 * a head with a file-list link, optional settings XML, one link per exported page and a script
 * that rebuilds the window as a frameset with a scrollable tab strip, followed by a static
 * frameset fallback. The head and frameset code read the output and tabStrip fields that writeTo
 * sets, so that page can only be produced while writeTo is running and after the tab strip exists.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.cvcalc.doc.Sheet;
import com.tf.cvcalc.doc.Workbook;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * This class write the frame html file.
 */
public class HtmlWorkbookWriter implements HtmlPart {

	/** The page currently being exported. */
	private int pageIndex = 1;

	/** The workbook */
	private Workbook workbook;

	/** The Sheet Writer list. */
	private List sheetWriters;

	/** Writes the style sheet. */
	private StyleSheetWriter styleWriter;

	/** Writes the cell border regions. */
	private CellBorderRegions borderRegions;

	/** The output file and path informations. */
	protected HtmlFileTarget output;

	/** Writes the workbook xml properties. */
	private WorkbookWriter xmlPropsWriter;
	
	/** The Tab Strip Info. */
	TabStripWriter tabStrip;
	
	/**
	 * Visible sheets become page writers in workbook order, and hidden sheets are skipped
	 * entirely. For example, visible sheets of types 0, 2 and 0 give sheet001.htm, chart001.htm
	 * and sheet002.htm, at xmlPropsWriter indices 0, 1 and 2.
	 */
	public HtmlWorkbookWriter(Workbook workbook, WorkbookWriter xmlPropsWriter, StyleSheetWriter styleWriter, CellBorderRegions borderRegions, int rowLimit){
		this.workbook = workbook;
		this.styleWriter = styleWriter;
		this.borderRegions = borderRegions;
		this.xmlPropsWriter = xmlPropsWriter;
		
		sheetWriters = new ArrayList();
		int chartcount = 0;
		int sheetcount = 0;
		// Counts only visible sheets, so it indexes xmlPropsWriter.getSheet by a page's position
		// in sheetWriters rather than by its position in the workbook.
		int existsheetCount = 0;
		for (int i = 0; i < workbook.getSheetCount(); i++) {
			Sheet sh = workbook.getSheet(i);
			if( ! sh.isHidden() ){
				// Sheets of type 2 get a ChartWriter and every other type gets a SheetWriter. The
				// two kinds are numbered by separate counters but share existsheetCount.
				if (sh.getSheetType() != 2) {
					SheetWriter writer = new SheetWriter(workbook,sh, xmlPropsWriter.getSheet(existsheetCount), existsheetCount, styleWriter, borderRegions, rowLimit);
					writer.setType(3);
					// The counter is pre-incremented, so numbering starts at 1: the eighth sheet
					// page becomes "sheet" + "010" + ".htm".
					writer.setName("sheet"+toOctalName(++sheetcount)+".htm");
					sheetWriters.add(writer);
				} else {
					ChartWriter chartWriter = new ChartWriter(workbook,sh, xmlPropsWriter.getSheet(existsheetCount), existsheetCount, styleWriter, borderRegions, rowLimit);
					chartWriter.setName("chart"+toOctalName(++chartcount)+".htm");
					sheetWriters.add(chartWriter);
				}
				existsheetCount++;
			}
		}
	}
	
	/**
	 * it returns the octal string of the integer.
	 * The minimum length of the string is 3.
	 * If the octal representation is shorter than 3 characters, it adds '0' characters to prefix.
	 */
	private String toOctalName(int index) {
		// Worked values: 1 gives "1", padded to "001"; 8 gives "10", padded to "010"; 512 gives
		// "1000", which is already longer than 3 and is returned unchanged.
		String val = Integer.toOctalString(index);
		if(val.length() <3) {
			StringBuffer buf = new StringBuffer();
			for(int i=0;i< (3 - val.length());i++){
				buf.append('0');
			}
			buf.append(val);
			return buf.toString();
		}
		return val;
	}
		
	/**
	 * The namespace declarations are written first, then the head, which holds the script and XML,
	 * and then the static frameset. The closing tag comes last.
	 */
	private void writeHtml(Writer w) throws IOException {
		w.write("<html  xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n\t");
		w.write(" xmlns:x=\"urn:schemas-microsoft-com:office:excel\"\n\t");
		w.write(" xmlns=\"http://www.w3.org/TR/REC-html40\">\n");
		
		writeHead(w);
		writeFrameset(w);

		w.write("</html>");
	}
	
	/**
	 * writes the html head.
	 * 
	 * @param w
	 * @throws IOException
	 */
	private void writeHead(Writer w) throws IOException{
		w.write("<head>\n");
		w.write("<meta name=\"Excel Workbook Frameset\">\n");
		w.write("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">\n");
		w.write("<meta name=ProgId content=Excel.Sheet>\n");
		// Points the file list at the entry named by the target, placed under the target's files
		// directory.
		w.write("<link rel=File-List href=\"" + output.getFilesDirName()  + output.getName() + "\">\n");

		String settingXMLPart = (new DocumentSettingsWriter(workbook)).toXml();
		// The conditional XML block is written only when the settings writer yields a non-empty
		// string, so a null or empty result leaves no empty block behind.
		if( settingXMLPart != null && settingXMLPart.length() >0 ){
			w.write("<!--[if gte mso 9]><xml>\n");
			w.write(settingXMLPart);
			w.write("</xml><![endif]-->\n");
		}
		// Everything up to the matching endif is meant only for readers that do not support a tab
		// strip natively. Inside it, the links must come before the script, because the script
		// looks them up by the shLink id.
		w.write("<![if !supportTabStrip]>\n");
		
		//write the tabstrip and scroller script only.
		writeTabLinks(w);
		writeScript(w);
  		
		w.write("<![endif]>\n");
		w.write("<!--[if gte mso 9]><xml>\n");
		// The page names are passed in the same order as sheetWriters, so the XML lists pages in
		// the same order as the tab script.
		w.write(xmlPropsWriter.toWorkbookXmlNamed(output, getSheetNames()));
		w.write("</xml><![endif]-->\n");
		w.write("</head>\n");
	}
	
	/**
	 * Returns the sheet name list as the array.
	 * 
	 * @return  The sheetname array
	 */
	private String[] getSheetNames(){
		String[] shnames = new String[sheetWriters.size()];
		for(int i=0;i<shnames.length;i++) {
			// These entries are the SheetWriter and ChartWriter objects created in the
			// constructor, whose names were set there. This writer's own getName would throw
			// instead.
			shnames[i] = ((HtmlPart)sheetWriters.get(i)).getName();
		}
		return shnames;
	}
	
	private void writeTabLinks(Writer w) throws IOException {
		// The script opens tab i through the i-th shLink element, so the order of the target's
		// entries decides which page each tab loads.
		List lists = output.getEntries();
		for (int i = 0; i < lists.size(); i++) {
			ResourceLink link = (ResourceLink) lists.get(i);
			// Only entries of type 3 or 4 become tab links. Sheet pages were given type 3 by
			// setType in the constructor.
			if (link.getType() == 3 || link.getType() == 4) {
				w.write("<link id=\"shLink\" href=\""  + output.getFilesDirName() + link.getName() + "\">\n");
			}
		}
		w.write("\n");
		// This adds one more shLink element, with no href, after the real links.
		w.write("<link id=\"shLink\">\n");
	}
	
	/**
	 * Escapes a sheet name for a script string whose value is later written as html text.
	 */
	private static String escapeScriptText(String text) {
		// A null name returns null, which the caller's string concatenation writes out as the text
		// null.
		if (text == null) {
			return null;
		}
		// The result sits inside a double-quoted script string and is later inserted as HTML.
		// HTML-special characters therefore become entities, while backslash and line breaks
		// become script escapes: A"B\C becomes A&quot;B\\C, which the script string reads back as
		// A&quot;B\C.
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
			case '&': buf.append("&amp;"); break;
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '"': buf.append("&quot;"); break;
			case '\\': buf.append("\\\\"); break;
			case '\n': buf.append("\\n"); break;
			case '\r': buf.append("\\r"); break;
			default: buf.append(ch);
			}
		}
		return buf.toString();
	}
	
	private void writeScript(Writer w) throws IOException {
		w.write("<script language=\"JavaScript\">\n");
		w.write("<!--\n");
		// c_lTabs equals the number of page writers, and every loop in the generated script uses
		// it as its bound.
		w.write(" var c_lTabs="+sheetWriters.size()+";\n");
		//Sheet name
		w.write("\n");
		w.write(" var c_rgszSh=new Array(c_lTabs);\n");
		for (int i = 0; i < sheetWriters.size(); i++) {
			HtmlPart writer = (HtmlPart)sheetWriters.get(i);
			Sheet sh = null;
			// Any writer that is not a WorksheetPage is cast to ChartWriter to read its sheet.
			if(writer instanceof WorksheetPage){
				sh = ((WorksheetPage) sheetWriters.get(i)).getSheet();
			} else {
				sh = ((ChartWriter) sheetWriters.get(i)).getSheet();
			}
			w.write(" c_rgszSh[" + i + "] = \"" + escapeScriptText(sh.getSheetName()) + "\";\n");
		}
		w.write("\n");
		// Fixed palette of system colour names that the script addresses by index, for example 2
		// for borders, 0 for the active tab and 1 for inactive tabs.
		w.write(" var c_rgszClr=new Array(8);\n");
		w.write(" c_rgszClr[0]=\"window\";\n");
		w.write(" c_rgszClr[1]=\"buttonface\";\n");
		w.write(" c_rgszClr[2]=\"windowframe\";\n");
		w.write(" c_rgszClr[3]=\"windowtext\";\n");
		w.write(" c_rgszClr[4]=\"threedlightshadow\";\n");
		w.write(" c_rgszClr[5]=\"threedhighlight\";\n");
		w.write(" c_rgszClr[6]=\"threeddarkshadow\";\n");
		w.write(" c_rgszClr[7]=\"threedshadow\";\n");
		w.write("\n");
		w.write(" var g_iShCur;\n");
		w.write(" var g_rglTabX=new Array(c_lTabs);\n");
		w.write("\n");
		// Returns the integer that follows a fixed token in the user-agent string on the Win32
		// platform, and 0 otherwise. Only a result of 4 or more triggers the frameset rebuild.
		w.write("function fnGetIEVer() {\n");
		w.write(" var ua=window.navigator.userAgent\n");
		w.write(" var msie=ua.indexOf(\"MSIE\")\n");
		w.write(" if (msie>0 && window.navigator.platform==\"Win32\")\n");
		w.write("  return parseInt(ua.substring(msie+5,ua.indexOf(\".\", msie)));\n");
		w.write(" else\n");
		w.write("  return 0;\n");
		w.write("}\n");
		w.write("\n");
		w.write("function fnBuildFrameset() {\n");
		// Replaces the whole document with a sheet frame above an 18-pixel bar. The bar is split
		// into a 54-pixel scroll frame and the tab frame.
		w.write("  var szHTML=\"<frameset rows=\\\"*,18\\\" border=0 width=0 frameborder=no framespacing=0>\"+\n");
		// The active sheet's position among the exported sheets is written as a literal index into
		// the shLink collection when the script is generated.
		w.write("  \"<frame src=\\\"\"+document.all.item(\"shLink\")[" + xmlPropsWriter.getActiveSheetIndex() + "].href+\"\\\" name=\\\"frSheet\\\" noresize>\"+\n");
		w.write("  \"<frameset cols=\\\"54,*\\\" border=0 width=0 frameborder=no framespacing=0>\"+\n");
		w.write("  \"<frame src=\\\"\\\" name=\\\"frScroll\\\" marginwidth=0 marginheight=0 scrolling=no>\"+\n");
		w.write("  \"<frame src=\\\"\\\" name=\\\"frTabs\\\" marginwidth=0 marginheight=0 scrolling=no>\"+\n");
		w.write("  \"</frameset></frameset><plaintext>\";\n");
		w.write("\n");
		w.write(" with (document) {\n");
		w.write("  open(\"text/html\",\"replace\");\n");
		w.write("  write(szHTML);\n");
		w.write("  close();\n");
		w.write(" }\n");
		w.write("\n");
		w.write(" fnBuildTabStrip();\n");
		w.write("}\n");
		w.write("\n");
		w.write("function fnBuildTabStrip() {\n");
		w.write(" var szHTML=\n");
		w.write("  \"<html><head><style>.clScroll {font:8pt Courier New;color:\"+c_rgszClr[6]+\";cursor:default;line-height:10pt;}\"+\n");
		w.write("  \".clScroll2 {font:10pt Arial;color:\"+c_rgszClr[6]+\";cursor:default;line-height:11pt;}</style></head>\"+\n");
		w.write("  \"<body onclick=\\\"event.returnValue=false;\\\" ondragstart=\\\"event.returnValue=false;\\\" onselectstart=\\\"event.returnValue=false;\\\" bgcolor=\"+c_rgszClr[4]+\" topmargin=0 leftmargin=0><table cellpadding=0 cellspacing=0 width=100%>\"+\n");
		w.write("  \"<tr><td colspan=6 height=1 bgcolor=\"+c_rgszClr[2]+\"></td></tr>\"+\n");
		w.write("  \"<tr><td style=\\\"font:1pt\\\">&nbsp;<td>\"+\n");
		// The four scroll cells share the id tdScroll, so the indices 0 to 3 passed to
		// fnMouseOverScroll and fnMouseOutScroll select them by document order.
		w.write("  \"<td valign=top id=tdScroll class=\\\"clScroll\\\" onclick=\\\"parent.fnFastScrollTabs(0);\\\" onmouseover=\\\"parent.fnMouseOverScroll(0);\\\" onmouseout=\\\"parent.fnMouseOutScroll(0);\\\"><a>&#171;</a></td>\"+\n");
		w.write("  \"<td valign=top id=tdScroll class=\\\"clScroll2\\\" onclick=\\\"parent.fnScrollTabs(0);\\\" ondblclick=\\\"parent.fnScrollTabs(0);\\\" onmouseover=\\\"parent.fnMouseOverScroll(1);\\\" onmouseout=\\\"parent.fnMouseOutScroll(1);\\\"><a>&lt</a></td>\"+\n");
		w.write("  \"<td valign=top id=tdScroll class=\\\"clScroll2\\\" onclick=\\\"parent.fnScrollTabs(1);\\\" ondblclick=\\\"parent.fnScrollTabs(1);\\\" onmouseover=\\\"parent.fnMouseOverScroll(2);\\\" onmouseout=\\\"parent.fnMouseOutScroll(2);\\\"><a>&gt</a></td>\"+\n");
		w.write("  \"<td valign=top id=tdScroll class=\\\"clScroll\\\" onclick=\\\"parent.fnFastScrollTabs(1);\\\" onmouseover=\\\"parent.fnMouseOverScroll(3);\\\" onmouseout=\\\"parent.fnMouseOutScroll(3);\\\"><a>&#187;</a></td>\"+\n");
		w.write("  \"<td style=\\\"font:1pt\\\">&nbsp;<td></tr></table></body></html>\";\n");
		w.write("\n");
		w.write(" with (frames['frScroll'].document) {\n");
		w.write("  open(\"text/html\",\"replace\");\n");
		w.write("  write(szHTML);\n");
		w.write("  close();\n");
		w.write(" }\n");
		w.write("\n");
		w.write(" szHTML =\n");
		w.write("  \"<html><head>\"+\n");
		w.write("  \"<style>A:link,A:visited,A:active {text-decoration:none;\"+\"color:\"+c_rgszClr[3]+\";}\"+\n");
		w.write("  \".clTab {cursor:hand;background:\"+c_rgszClr[1]+\";font:9pt \uad74\ub9bc;padding-left:3px;padding-right:3px;text-align:center;}\"+\n");
		w.write("  \".clBorder {background:\"+c_rgszClr[2]+\";font:1pt;}\"+\n");
		w.write("  \"</style></head><body onload=\\\"parent.fnInit();\\\" onselectstart=\\\"event.returnValue=false;\\\" ondragstart=\\\"event.returnValue=false;\\\" bgcolor=\"+c_rgszClr[4]+\n");
		w.write("  \" topmargin=0 leftmargin=0><table id=tbTabs cellpadding=0 cellspacing=0>\";\n");
		w.write("\n");
		// Each tab takes a 1-pixel border column plus a content column, plus one extra pair at the
		// end: 3 tabs give (3+1)*2 = 8 cells.
		w.write(" var iCellCount=(c_lTabs+1)*2;\n");
		w.write("\n");
		w.write(" var i;\n");
		w.write(" for (i=0;i<iCellCount;i+=2)\n");
		w.write("  szHTML+=\"<col width=1><col>\";\n");
		w.write("\n");
		w.write(" var iRow;\n");
		w.write(" for (iRow=0;iRow<6;iRow++) {\n");
		w.write("\n");
		w.write("  szHTML+=\"<tr>\";\n");
		w.write("\n");
		w.write("  if (iRow==5)\n");
		w.write("   szHTML+=\"<td colspan=\"+iCellCount+\"></td>\";\n");
		w.write("  else {\n");
		w.write("   if (iRow==0) {\n");
		w.write("    for(i=0;i<iCellCount;i++)\n");
		w.write("     szHTML+=\"<td height=1 class=\\\"clBorder\\\"></td>\";\n");
		w.write("   } else if (iRow==1) {\n");
		// Row 1 holds a border cell followed by the tab cell for each tab, so tab i lands in
		// column 2i+1, which is the value fnTabToCol returns.
		w.write("    for(i=0;i<c_lTabs;i++) {\n");
		w.write("     szHTML+=\"<td height=1 nowrap class=\\\"clBorder\\\">&nbsp;</td>\";\n");
		w.write("     szHTML+=\n");
		w.write("      \"<td id=tdTab height=1 nowrap class=\\\"clTab\\\" onmouseover=\\\"parent.fnMouseOverTab(\"+i+\");\\\" onmouseout=\\\"parent.fnMouseOutTab(\"+i+\");\\\">\"+\n");
		w.write("      \"<a href=\\\"\"+document.all.item(\"shLink\")[i].href+\"\\\" target=\\\"frSheet\\\" id=aTab>&nbsp;\"+c_rgszSh[i]+\"&nbsp;</a></td>\";\n");
		w.write("    }\n");
		w.write("    szHTML+=\"<td id=tdTab height=1 nowrap class=\\\"clBorder\\\"><a id=aTab>&nbsp;</a></td><td width=100%></td>\";\n");
		w.write("   } else if (iRow==2) {\n");
		w.write("    for (i=0;i<c_lTabs;i++)\n");
		w.write("     szHTML+=\"<td height=1></td><td height=1 class=\\\"clBorder\\\"></td>\";\n");
		w.write("    szHTML+=\"<td height=1></td><td height=1></td>\";\n");
		w.write("   } else if (iRow==3) {\n");
		w.write("    for (i=0;i<iCellCount;i++)\n");
		w.write("     szHTML+=\"<td height=1></td>\";\n");
		w.write("   } else if (iRow==4) {\n");
		w.write("    for (i=0;i<c_lTabs;i++)\n");
		w.write("     szHTML+=\"<td height=1 width=1></td><td height=1></td>\";\n");
		w.write("    szHTML+=\"<td height=1 width=1></td><td></td>\";\n");
		w.write("   }\n");
		w.write("  }\n");
		w.write("  szHTML+=\"</tr>\";\n");
		w.write(" }\n");
		w.write("\n");
		w.write(" szHTML+=\"</table></body></html>\";\n");
		w.write(" with (frames['frTabs'].document) {\n");
		w.write("  open(\"text/html\",\"replace\");\n");
		w.write("  charset=document.charset;\n");
		w.write("  write(szHTML);\n");
		w.write("  close();\n");
		w.write(" }\n");
		w.write("}\n");
		w.write("\n");
		// Runs from the tab frame's onload. It stores in g_rglTabX[i] the right edge of tab i-1
		// minus 6, which gives the scroll offset of each tab, with g_rglTabX[0] fixed at 0.
		w.write("function fnInit() {\n");
		w.write(" g_rglTabX[0]=0;\n");
		w.write(" var i;\n");
		w.write(" for (i=1;i<=c_lTabs;i++)\n");
		w.write("  with (frames['frTabs'].document.all.tbTabs.rows[1].cells[fnTabToCol(i-1)])\n");
		w.write("   g_rglTabX[i]=offsetLeft+offsetWidth-6;\n");
		w.write("}\n");
		w.write("\n");
		w.write("function fnTabToCol(iTab) {\n");
		w.write(" return 2*iTab+1;\n");
		w.write("}\n");
		w.write("\n");
		// Scrolling left finds the first tab whose offset is not before scrollLeft and steps back
		// one. Scrolling right finds the first tab past scrollLeft, but only while the last edge
		// extends beyond the visible width. Otherwise the function returns -1.
		w.write("function fnNextTab(fDir) {\n");
		w.write(" var iNextTab=-1;\n");
		w.write(" var i;\n");
		w.write("\n");
		w.write(" with (frames['frTabs'].document.body) {\n");
		w.write("  if (fDir==0) {\n");
		w.write("   if (scrollLeft>0) {\n");
		w.write("    for (i=0;i<c_lTabs&&g_rglTabX[i]<scrollLeft;i++);\n");
		w.write("    if (i<c_lTabs)\n");
		w.write("     iNextTab=i-1;\n");
		w.write("   }\n");
		w.write("  } else {\n");
		w.write("   if (g_rglTabX[c_lTabs]+6>offsetWidth+scrollLeft) {\n");
		w.write("    for (i=0;i<c_lTabs&&g_rglTabX[i]<=scrollLeft;i++);\n");
		w.write("    if (i<c_lTabs)\n");
		w.write("     iNextTab=i;\n");
		w.write("   }\n");
		w.write("  }\n");
		w.write(" }\n");
		w.write(" return iNextTab;\n");
		w.write("}\n");
		w.write("\n");
		w.write("function fnScrollTabs(fDir) {\n");
		w.write(" var iNextTab=fnNextTab(fDir);\n");
		w.write("\n");
		w.write(" if (iNextTab>=0) {\n");
		w.write("  frames['frTabs'].scroll(g_rglTabX[iNextTab],0);\n");
		w.write("  return true;\n");
		w.write(" } else\n");
		w.write("  return false;\n");
		w.write("}\n");
		w.write("\n");
		// With more than 16 tabs it jumps straight to the first or last offset. Otherwise it steps
		// one tab every 5 ms until fnScrollTabs returns false, because false > 0 is false.
		w.write("function fnFastScrollTabs(fDir) {\n");
		w.write(" if (c_lTabs>16)\n");
		w.write("  frames['frTabs'].scroll(g_rglTabX[fDir?c_lTabs-1:0],0);\n");
		w.write(" else\n");
		w.write("  if (fnScrollTabs(fDir)>0) window.setTimeout(\"fnFastScrollTabs(\"+fDir+\");\",5);\n");
		w.write("}\n");
		w.write("\n");
		// Repaints tab iTab and its two border neighbours in rows 0 to 4 as active or inactive. A
		// negative or undefined iTab fails the iTab>=0 test, so nothing is painted.
		w.write("function fnSetTabProps(iTab,fActive) {\n");
		w.write(" var iCol=fnTabToCol(iTab);\n");
		w.write(" var i;\n");
		w.write("\n");
		w.write(" if (iTab>=0) {\n");
		w.write("  with (frames['frTabs'].document.all) {\n");
		w.write("   with (tbTabs) {\n");
		w.write("    for (i=0;i<=4;i++) {\n");
		w.write("     with (rows[i]) {\n");
		w.write("      if (i==0)\n");
		w.write("       cells[iCol].style.background=c_rgszClr[fActive?0:2];\n");
		w.write("      else if (i>0 && i<4) {\n");
		w.write("       if (fActive) {\n");
		w.write("        cells[iCol-1].style.background=c_rgszClr[2];\n");
		w.write("        cells[iCol].style.background=c_rgszClr[0];\n");
		w.write("        cells[iCol+1].style.background=c_rgszClr[2];\n");
		w.write("       } else {\n");
		w.write("        if (i==1) {\n");
		w.write("         cells[iCol-1].style.background=c_rgszClr[2];\n");
		w.write("         cells[iCol].style.background=c_rgszClr[1];\n");
		w.write("         cells[iCol+1].style.background=c_rgszClr[2];\n");
		w.write("        } else {\n");
		w.write("         cells[iCol-1].style.background=c_rgszClr[4];\n");
		w.write("         cells[iCol].style.background=c_rgszClr[(i==2)?2:4];\n");
		w.write("         cells[iCol+1].style.background=c_rgszClr[4];\n");
		w.write("        }\n");
		w.write("       }\n");
		w.write("      } else\n");
		w.write("       cells[iCol].style.background=c_rgszClr[fActive?2:4];\n");
		w.write("     }\n");
		w.write("    }\n");
		w.write("   }\n");
		w.write("   with (aTab[iTab].style) {\n");
		w.write("    cursor=(fActive?\"default\":\"hand\");\n");
		w.write("    color=c_rgszClr[3];\n");
		w.write("   }\n");
		w.write("  }\n");
		w.write(" }\n");
		w.write("}\n");
		w.write("\n");
		w.write("function fnMouseOverScroll(iCtl) {\n");
		w.write(" frames['frScroll'].document.all.tdScroll[iCtl].style.color=c_rgszClr[7];\n");
		w.write("}\n");
		w.write("\n");
		w.write("function fnMouseOutScroll(iCtl) {\n");
		w.write(" frames['frScroll'].document.all.tdScroll[iCtl].style.color=c_rgszClr[6];\n");
		w.write("}\n");
		w.write("\n");
		w.write("function fnMouseOverTab(iTab) {\n");
		w.write(" if (iTab!=g_iShCur) {\n");
		w.write("  var iCol=fnTabToCol(iTab);\n");
		w.write("  with (frames['frTabs'].document.all) {\t\n");
		w.write("   tdTab[iTab].style.background=c_rgszClr[5];\n");
		w.write("  }\n");
		w.write(" }\n");
		w.write("}\n");
		w.write("\n");
		// Restores the inactive colour only when the pointer truly leaves the tab, not when it
		// moves between the cell and its own link.
		w.write("function fnMouseOutTab(iTab) {\n");
		w.write(" if (iTab>=0) {\n");
		w.write("  var elFrom=frames['frTabs'].event.srcElement;\n");
		w.write("  var elTo=frames['frTabs'].event.toElement;\n");
		w.write("\n");
		w.write("  if ((!elTo) ||\n");
		w.write("   (elFrom.tagName==elTo.tagName) ||\n");
		w.write("   (elTo.tagName==\"A\" && elTo.parentElement!=elFrom) ||\n");
		w.write("   (elFrom.tagName==\"A\" && elFrom.parentElement!=elTo)) {\n");
		w.write("\n");
		w.write("   if (iTab!=g_iShCur) {\n");
		w.write("    with (frames['frTabs'].document.all) {\n");
		w.write("     tdTab[iTab].style.background=c_rgszClr[1];\n");
		w.write("    }\n");
		w.write("   }\n");
		w.write("  }\n");
		w.write(" }\n");
		w.write("}\n");
		w.write("\n");
		// g_iShCur starts undefined, so the first call's fnSetTabProps(g_iShCur,false) does
		// nothing and only the new tab is painted.
		w.write("function fnSetActiveSheet(iSh) {\n");
		w.write(" if (iSh!=g_iShCur) {\n");
		w.write("  fnSetTabProps(g_iShCur,false);\n");
		w.write("  fnSetTabProps(iSh,true);\n");
		w.write("  g_iShCur=iSh;\n");
		w.write(" }\n");
		w.write("}\n");
		w.write("\n");
		// The rebuild runs while the head is being parsed, when the version test passes. Otherwise
		// the static frameset below is used.
		w.write(" window.g_iIEVer=fnGetIEVer();\n");
		w.write(" if (window.g_iIEVer>=4)\n");
		w.write("  fnBuildFrameset();\n");
		w.write("//-->\n");
		w.write("</script>\n");
		w.write("\n");
	}
	
	private void writeFrameset(Writer w) throws IOException {
		// Picks the page whose sheet index equals the workbook's active index. If none matches,
		// the loop ends with mainPage holding the last page.
		int currentOrder = workbook.getActiveSheetIndex(); 
		HtmlPart mainPage = null;
		for(int i=0;i<sheetWriters.size(); i++){
			mainPage = (HtmlPart) sheetWriters.get(i);
			if( mainPage instanceof WorksheetPage ) {
				if( currentOrder== ( (WorksheetPage) mainPage).getSheet().getSheetIndex() ) {
					break;
				}
			}else if( mainPage instanceof ChartWriter ) {
				if( currentOrder== ( (ChartWriter) mainPage).getSheet().getSheetIndex() ) {
					break;
				}
			}
		}
		
		// The static fallback uses a 39-pixel bottom frame holding the separately written
		// tab-strip page, and not the script-built scroll and tab frames.
		w.write("<frameset rows=\"*,39\" border=0 width=0 frameborder=no framespacing=0>\n");
		w.write(" <frame src=\"" + output.getFilesDirName() + mainPage.getName() +"\" name=\"frSheet\">\n");
		w.write(" <frame src=\"" + output.getFilesDirName() + tabStrip.getName() +"\" name=\"frTabs\" marginwidth=0 marginheight=0>\n");
		w.write(" <noframes>\n");
		w.write("  <body>\n");
		// A fixed notice shown only by browsers that cannot display frames.
		w.write("   <p>이 페이지에는 프레임이 있지만 사용 중인 브라우저에서 프레임을 지원하지 않습니다.</p>\n");
		w.write("  </body>\n");
		w.write(" </noframes>\n");
		w.write("</frameset>\n");
	}

	/**
	 * Order matters: output must be set before any entry is added, and each page writer is
	 * exported before the tab strip and this frame page are added.
	 */
	public void writeTo(HtmlFileTarget out) throws IOException {

		try {
			output = out;
			out.addEntry(styleWriter);
			// Border regions are written before any sheet page.
			borderRegions.writeRegions(workbook,output);
			
			//create the sheets
			for(int i=0; i< sheetWriters.size(); i++) {
				// Progress is reported 1-based, so while the sheet at list position i is being
				// exported, getMode() returns i + 1.
				pageIndex = i+1;
				HtmlPart writer = (HtmlPart) sheetWriters.get(i);
				
				// Each page writes its own entries into the same target.
				writer.writeTo(output);
			}
			
			// The tab strip must exist before out.addEntry(this), because writeFrameset reads
			// tabStrip.getName(). This writer's own page therefore comes last.
			tabStrip = new TabStripWriter(workbook, output);
			out.addEntry(tabStrip);
			// This page is added after the tab strip, so at that point the earlier entries and
			// tabStrip are already set.
			out.addEntry(this);
			
			// After this step pageIndex equals sheetWriters.size() + 1, the same value
			// getKind() returns.
			pageIndex++;
			
			try{
				out.addEntry(output);
			}catch(Exception e){
			}
		}finally{
			// Clearing the target means write and the head and frameset methods only work while
			// export is running; outside it, output is null.
			output = null;
		}
	}
	
	public int getType() {
		return KIND_SHEET;
	}

	public String getName() {
		// This writer is written through write during export, and it has no file name of its own.
		throw new IllegalStateException("Not support  !");
	}

	/**
	 * Delegates to writeHtml, which reads output and tabStrip, so it depends on writeTo having set
	 * both.
	 */
	public void write(Writer w) throws IOException {
		writeHtml(w);

	}

	public void write(OutputStream out) throws IOException {
		// Only the character-stream overload produces output. A byte-stream caller always gets an
		// IOException.
		throw new IOException("Not support !");
	}

	public void setType(int type) {
		throw new IllegalStateException("Not support !");
	}

	public void setName(String name) {
		throw new IllegalStateException("Not support !");
	}

	public int getKind() {
		// With three sheet or chart pages this returns 4.
		if(sheetWriters==null) {
			return 1;
		}
		return sheetWriters.size() + 1;
	}

	public int getFormat() {
		return 0;
	}

	public int getMode() {
		return pageIndex;
	}

}
