/*
 * Works out, for one sheet cell, the strings and sizes an HTML export writes: the plain display
 * text, its pixel width, whether the text runs over later columns and up to which column, a value
 * or formula string, HTML content, and a set of x: attributes. prepareCell computes all of these
 * into fields in a fixed order, and the getters return them, so one instance can be reused cell by
 * cell through setCell or resetCell. Order matters: the text comes first because width, wrap and
 * HTML use it; the width feeds the span end; the span end and the merged flag feed the wrap index;
 * the HTML and value strings feed the attributes. plainText, computeWidth, isMergeable and
 * findSpanEnd read the cell from the context sheet by row and column rather than from the cell
 * argument.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.formula.FormulaChecker;
import com.tf.calc.doc.formula.FormulaConverter;
import com.tf.common.debug.Debug;
import com.tf.common.filter.FilterValue;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.FontFormat;
import com.tf.cvcalc.base.text.FormatRun;
import com.tf.cvcalc.base.util.Cell;
import com.tf.cvcalc.base.util.UnitConverter;
import com.tf.cvcalc.doc.ArrayFormula;
import com.tf.cvcalc.doc.Book;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.ColumnWidths;
import com.tf.cvcalc.doc.Sheet;

import java.awt.FontMetrics;

/**
 * Utility class which converts from {@link Cell} to {@link String}
 */
public class HtmlCellValue implements FilterValue {
    /**
     * Supplies the sheet, the export range bounds, data validations and the style sheet writer
     * that every computation reads.
     */
    ExportContext context;

    /**
     * Last column the cell text covers; equal to the cell's own column when the cell is not
     * merged.
     */
    private int endIndex;
    private boolean merged;
    /**
     * Value string from cellValue: formula text, number, boolean or text value, or "" for empty
     * cells.
     */
    private String formula;
    private String richText;
    private String text;
    /**
     * Pixel width of the text, or the column width for an empty cell.
     */
    private int textWidth;
    private String attributes;
    /**
     * Set by cellValue only when the cell is the top-left cell of an array formula; read later by
     * cellAttributes.
     */
    private CellRange arrayRange;

    /**
     * Index of the last character of text that fits in the spanned columns, -1 for empty cells,
     * text.length() - 1 when nothing is hidden.
     */
    private int wrapIndex;
    /**
     * Rows 0 to 65535 and columns 0 to 255, passed as the target area when formula references are
     * converted.
     */
    private static final CellRange fullRange = new CellRange(0, 0, 65535, 255);

    /**
     * Leaves all computed fields unset until setCell or resetCell is called.
     */
    public HtmlCellValue(ExportContext ctx) {
        context = ctx;
    }

    public HtmlCellValue(ExportContext ctx, Cell cell, int row, int col) {
        this(ctx);
        prepareCell(cell, row, col);
    }

    /**
     * Passing null clears formula, wrap, HTML and attributes, but text, width, merged and endIndex
     * are still computed from whatever the sheet holds at row and col.
     */
    public void resetCell(int row, int col) {
        prepareCell(null, row, col);
    }

    public void setCell(Cell cell, int row, int col) {
        prepareCell(cell, row, col);
    }

    /**
     * Prepares a cell. The computed data is stored in the private field.
     * 
     * @param cell the cell, may be null
     * @param row the row of the cell
     * @param col the column of the cell
     */
    private void prepareCell(Cell cell, int row, int col) {
        // Cleared first so that an array range kept for an earlier cell cannot reach this cell's
        // attributes.
        arrayRange = null;
        // Must run first: computeWidth, findWrapIndex, htmlText, richHtmlText and cellValue's
        // fallbacks all read the text field.
        text = plainText(row, col);
        // Must precede findSpanEnd, which keeps adding columns while their total width stays
        // within textWidth.
        textWidth = computeWidth(row, col);
        merged = isMergeable(row, col);
        if (merged) {
            endIndex = findSpanEnd(row, col);
        } else {
            endIndex = col;
        }
        if (cell == null || cell.isEmpty() || cell.isBlank()) {
            formula = "";
            wrapIndex = -1;
            richText = "";
            attributes = "";
        } else {
            // Runs before the HTML and attribute steps because it may set arrayRange, and
            // cellAttributes compares this result with richText.
            formula = cellValue(cell);
            if (!cell.isFormula() && cell.isText()) { // text cells get rich HTML with wrapping
                // Computed before richHtmlText, which reads wrapIndex to hide characters past the
                // spanned columns.
                wrapIndex = findWrapIndex(row, col);
                richText = richHtmlText(cell, row, col);
            } else {
                // Non-text or formula cells reach htmlText, which throws for plain text cells.
                richText = htmlText(cell, row, col);
            }

            // Needs both formula and richText, so it has to come last.
            attributes = cellAttributes(cell, row, col);
        }
    }

    /**
     * Errors and booleans give their display text, numbers give Java's double string, text gives
     * the stored text value, and formulas are turned from token bytes back into formula text; any
     * other kind gives two spaces.
     */
    private String cellValue(Cell cell) {
        if (cell.isError()) {
            return cell.getDisplayText();
        }
        if (cell.isFormula()) {
            FormulaCell formulaCell = (FormulaCell) cell;
            CalcSheet ct = (CalcSheet) context.getSheet();
            CalcBook doc = (CalcBook) ct.getBook();

            // Looks up the array formula, if any, that covers this cell.
            ArrayFormula ac = (ArrayFormula) ct.getArrayFormulas().find(formulaCell.getRow(), formulaCell
                    .getCol());
            byte[] formula = null;
            // Only the top-left cell of an array range carries the formula; every other cell of
            // the range gets its display text, so the formula is written once.
            if (ac != null) {
                if (formulaCell.getRow() == ac.getRange().getFirstRow()
                		&& formulaCell.getCol() == ac.getRange().getFirstCol()) {
                    // keep the array range
                    arrayRange = (CellRange) ac.getRange().clone();
                    formula = ac.getFormula();
                } else {
                    // not the top-left cell of the array range
                    formula = null;
                    return text;
                }
            } else {
                formula = formulaCell.getFormula();
            }

            // The export range, used to check whether the formula is valid for the exported area.
            CellRange curRange = new CellRange(context.getFirstRow(), context.getFirstColumn(), context
                    .getLastRow(), context.getLastColumn());

            // if the cell value is invalid, return plain text
            try {
                // A formula that fails this check is written as its display text instead.
                boolean checked = FormulaChecker.isValid(doc, formula, ct
                        .getSheetIndex(), curRange);
                if (!checked) {
                    return text;
                }

                // work on a copy of the formula
                byte[] reference = new byte[formula.length];
                // If the conversion below throws, reference still holds these unconverted bytes,
                // and they are still turned into text at the return.
                System.arraycopy(formula, 0, reference, 0, formula.length);
                CellRange relRange = new CellRange(context.getFirstRow(), context.getFirstColumn(), context
                        .getLastRow(), context.getLastColumn());
                try {
                    // Passes the export range as the source area and fullRange as the target area,
                    // with this sheet's index for all three sheet arguments.
                    reference = FormulaConverter.convert(ct.getBook(), reference, ct.getSheetIndex(), ct
                            .getSheetIndex(), relRange, ct.getSheetIndex(),
                            fullRange);
                } catch (Exception e) {
                    System.out.println(
                            "HtmlCellValue.prepareCellValue() " +
                            relRange + ", " + fullRange);
                }
                return ((CalcBook) context.getSheet().getBook()).getFormulaManager().getFormulaParser()
                        .formulaToText(reference);
            } catch (Exception e) {
                if(Debug.ENABLED){
                	e.printStackTrace();
                }
                return text;
            }
        }
        if (cell.isBoolean()) {
            return cell.getDisplayText();
        }
        if (cell.isNumber()) {
            // Uses Java's double formatting, so 3 gives "3.0" and 0.5 gives "0.5".
            return "" + cell.getNumberValue();
        }
        if (cell.isText()) {
            try {
                // Also stores the value in the formula field, though prepareCell overwrites that
                // field with the returned value anyway.
                formula = cell.getTextValue();
                return formula;
            } catch (Exception e) {
                if(Debug.ENABLED){
                	e.printStackTrace();
                }
                formula = text;
                return formula;
            }
        }
        return "  ";
    }

    /**
     * Returns raw text for {@link Cell} instance from given arguments.
     * 
     * @param row y-position of the table
     * @param col x-position of the table
     */
    private String plainText(int row, int col) {
        // Reads the display characters from the sheet, drops one leading apostrophe and resolves
        // the sequences that start with char 65535; empty cells and any exception give "".
        Sheet sw = context.getSheet();
        Cell cell = sw.getCell(row, col);
        if (cell == null || cell.isEmpty() || cell.isBlank()) {
            return "";
        }
        String s;
        try {
            char[] text = sw.getDisplayChars(row, col);
            int txtWidth = sw.getColumnWidths().getWidth(col);
            StringBuffer buffer = new StringBuffer();
            if (text != null) {
                // Only one leading apostrophe is dropped, so 'abc becomes abc.
                if (text.length > 0 && text[0] == '\'') {
                    char[] temp = new char[text.length - 1];
                    System.arraycopy(text, 1, temp, 0, text.length - 1);
                    text = temp;
                }
                String el = new String(text);
                FontMetrics metrics = sw.getFont(sw.getCellFormat(row, col)).getFontMetrics();
                // max is the width of the whole raw string, escape sequences included; sg is the
                // width of two spaces and sgc counts spaces added so far.
                int max = metrics.stringWidth(el);
                float sg = 2 * metrics.charWidth(' ');
                int sgc = 0;
                for (int i = 0; i < text.length; ++i) {
                    char ch = text[i];
                    if (ch == 65535) { // escape marker
                        i++; // advance to the next character, see what it is 
                        // The '_' sequence writes one space in place of the character that follows
                        // it.
                        if (text[i] == '_') {
                            i++; // skip the character after '_'
                            buffer.append(' '); // add a whitespace
                            ++sgc;
                        } else if (text[i] == 'c') {
                            // The 'c' sequence writes nothing and skips the two characters after
                            // 'c'.
                            i += 2; // skip two characters
                        } else if (text[i] == '*') { // fill with spaces up to the column width
                            i++;
                            // Adds spaces while max plus sg per counted space stays within the
                            // column width; with max 40, sg 6, width 60 and no earlier spaces it
                            // adds four spaces (40, 46, 52, 58 pass, 64 fails), and none if max
                            // already exceeds the width.
                            while (max + (sg * sgc) <= txtWidth) {
                                buffer.append(' ');
                                ++sgc;
                            }
                        }
                    } else {
                        buffer.append(ch);
                    }
                }
            }
            s = buffer.toString();
        } catch (Exception e) {
            s = "";
        }
        return s;
    }

    /**
     * Returns width of a plain text
     * 
     * @param row y-position of the table
     * @param col x-position of the table
     */
    private int computeWidth(int row, int col) {
        // Sums the width of each character of text in the font active at that index, adds the
        // indent, and for the alignment tested below takes at least the total width of the
        // following columns sharing that alignment.
        Sheet sw = context.getSheet();
        Cell cell = sw.getCell(row, col);
        if (cell == null || cell.isEmpty() || cell.isBlank()) {
            return sw.getColumnWidths().getWidth(col);
        }

        Book workbook = sw.getBook();

        // Depends on the text field already set by plainText for the same cell.
        char[] chars = text.toCharArray();
        // Text that resolves to nothing, such as only escape sequences, measures 0.
        if (chars.length == 0) {
            return 0;
        }

        // use rich text format if available.
        FormatRun[] rtf = sw.getFormatRuns(row, col);

        CellFormat format = sw.getCellFormat(row, col);
        short ffId = format.getFontIndex(), fId;
        fId = ffId;
        FontFormat ff = (FontFormat) workbook.getFonts().getFont(fId);
        FontMetrics metrics = ff.getFontMetrics();
        char tempChar;
        int minStrLen = 0;

        for (int j = 0; j < chars.length; ++j) {
            tempChar = chars[j];
            // Metrics are fetched again only when the run font id changes, that is at run
            // boundaries.
            fId = fontIdAt(j, fId, rtf);
            if (fId != ffId) {
                ff = (FontFormat) workbook.getFonts().getFont(fId);
                metrics = ff.getFontMetrics();
                ffId = fId;
            }
            minStrLen += metrics.charWidth(tempChar);
        }

        if (format.getIndent() > 0) {
            // Each indent level adds the pixel equivalent of 18.0 units, so an indent of 2 adds
            // twice that amount.
            minStrLen += UnitConverter.toPixels(18.0, true) * format.getIndent();
        }

        // with this alignment the text spans the following cells of the same alignment
        if (format.getAlignment() == 50331648) {
            ColumnWidths bm = sw.getColumnWidths();
            int arraySum = 0;
            // Walks right from col while the same alignment value continues, stopping before
            // column 255.
            for (int col2 = col; col2 < 255 && sw.getCellFormat(row, col2).getAlignment() == 50331648; col2++) {
                arraySum += bm.getWidth(col2);
            }
            minStrLen = Math.max(minStrLen, arraySum);
        }

        return minStrLen;
    }

    /**
     * Compares the format of the given blank cell with that of the cell to its left.
     * 
     */
    private boolean isSameFormat(int row, int col, boolean centerAcross) {
        // Lets a blank cell join a span started to its left when it has no left or diagonal border
        // and its lock, wrap, horizontal setting, pattern and colors match the column before it;
        // the caller passes only non-null, non-empty cells.
        Sheet sw = context.getSheet();
        Cell c = sw.getCell(row, col);

        if (!c.isBlank()) { //not blank cell
            return false;
        }

        CellFormat prevFormat = sw.getCellFormat(row, col - 1);
        CellFormat format = sw.getCellFormat(row, col);

        if (format.getLeftBorder() != 0 || format.getDiagonalBorder() != 0) { //border check
            return false;
        }

        if (format.getLocked() != prevFormat.getLocked() || format.getTextWrap() != prevFormat.getTextWrap()) { //lock or text wrap check
            return false;
        }

        if (format.getHorizontalSetting() != prevFormat.getHorizontalSetting()) { //horizontal setting
            return false;
        }
        if (format.getPatternType() != prevFormat.getPatternType() || format.getPatternColor() != prevFormat.getPatternColor()) {
            return false;
        }
        
        if (format.getForegroundColor() != prevFormat.getForegroundColor() ||
        format.getBackgroundColor() != prevFormat.getBackgroundColor()) {
            return false;
        }
        return true;
    }

    /**
     * Checks whether the cell at the given position can be merged.
     * 
     * @return a boolean
     */
    private boolean isMergeable(int row, int col) {
        // Only text cells can span; the alignment must be one of the three values listed, and
        // vertical, shrink-to-fit, right or diagonal borders and data validation each rule
        // spanning out.
        Sheet sw = context.getSheet();
        Cell cell = sw.getCell(row, col);

        if (cell == null || !cell.isText()) {
            return false;
        }
        CellFormat format = sw.getCellFormat(row, col);
        if (format.getAlignment() != 0 &&
                format.getAlignment() != 8388608 && format.getAlignment() != 50331648) {
            return false;
        }
        if (format.isVertical() || format.isShrinkToFit()) {
            return false;
        }
        if (format.getRightBorder() != 0 || format.getDiagonalBorder() != 0) {
            return false;
        }

        // If a cell has dataValidation, it's not mergeable
        if (context.getDataValidations().find(sw.getSheetIndex(), row, col) != null) {
            return false;
        }

        return true;
    }

    /**
     * Adds column widths from col rightwards and advances while the total stays within textWidth;
     * with columns 64 wide and textWidth 150 it advances at totals 64 and 128 and stops at 192,
     * returning col + 2.
     */
    private int findSpanEnd(int row, int col) {
        int index = col;
        int txtWidth = 0;
        Sheet sw = context.getSheet();
        ColumnWidths vm = sw.getColumnWidths();
        boolean centerAcross = sw.getCellFormat(row, col).getAlignment() == 50331648;
        // The width is added before the column limit is tested, and the index never passes 255.
        while ((txtWidth += vm.getWidth(index)) <= textWidth && index < 255) {
            CellFormat format = sw.getCellFormat(row, index);
            Cell c = sw.getCell(row, index + 1);

            // blank cell with border cannot be merged
            if (format.getRightBorder() != 0 ||
                    (c != null && !c.isEmpty() &&
                    !isSameFormat(row, index + 1, centerAcross))) {
                break;
            }
            index++;
        }

        return index;
    }

    /**
     * Builds the x: attribute string for the export; each nonempty result begins with a space so
     * it can be appended straight after other attributes.
     */
    private String cellAttributes(Cell cell, int row, int col) {
        if (cell == null || cell.isEmpty() || cell.isBlank()) {
            return "";
        }
        String attributes = "";
        if (cell.isError()) {
            // Error cells carry their HTML content as the error value.
            attributes = " x:err=\"" + richText + "\"";
        } else if (cell.isFormula()) {
            FormulaCell formulaCell = (FormulaCell) cell;
            // True in particular when cellValue fell back to the display text and htmlText wrote
            // that text unchanged; then no formula attribute is written.
            boolean isConstantFormula = richText.equals(formula);
            // Two value type codes are written as numeric results with the cell's number value;
            // other formula results get only the formula and array range attributes.
            if (formulaCell.getValueType() == 33 ||
                    formulaCell.getValueType() == 17) {
                if (isConstantFormula) {
                    attributes = " x:num";
                } else {
                    attributes = " x:num=\"" + formulaCell.getNumberValue() + "\"";
                    if (arrayRange != null) {
                        CellRange relArrayRange = new CellRange();
                        // Clips the array range to the export range and shifts it by the export
                        // origin; an array at rows 5 to 6, columns 2 to 3 with the export starting
                        // at row 3, column 1 becomes rows 2 to 3, columns 1 to 2.
                        relArrayRange.intersect(arrayRange, context.getRange());
                        relArrayRange.translate(-context.getFirstRow(), -context.getFirstColumn());
                        attributes += " x:arrayrange=\"" +
                                CellRange.toAddressString(relArrayRange, false, relArrayRange.getFirstRow(), relArrayRange.getFirstCol()) + "\"";
                    }
                    //value                            
                    attributes += " x:fmla=\"" + escapeXml(formula) + "\"";
                }
            } else if (!isConstantFormula) {
                if (arrayRange != null) {
                    CellRange relArrayRange = new CellRange();
                    relArrayRange.intersect(arrayRange, context.getRange());
                    // Here the clipped range is moved to start at row 0, column 0 instead of being
                    // shifted by the export origin.
                    relArrayRange.moveTo(0, 0);
                    attributes += " x:arrayrange=\"" +
                            CellRange.toAddressString(relArrayRange, false, relArrayRange.getFirstRow(), relArrayRange.getFirstCol()) + "\"";
                }
                //value                   
                attributes += " x:fmla=\"" + escapeXml(formula) + "\"";
            }
        } else if (cell.isBoolean()) {
            // Boolean cells use the display text returned by cellValue.
            attributes = " x:bool=\"" + formula + "\"";
        } else if (cell.isNumber()) {
            boolean isConstantFormula = richText.equals(formula);
            if (isConstantFormula) {
                attributes = " x:num";
            } else {
                attributes = " x:num=\"" + formula + "\"";
            }
        } else if (cell.isText() && formula != null && formula.startsWith("'")) {
            attributes = " x:str=\"" + escapeXml(formula) + "\"";
        }
        return attributes;
    }

    /**
     * Helper method to escape html/xml character.
     * 
     * @param str the text to escape, may be null
     * @return the escaped text, or null if str is null
     */
    private String escapeXml(String str) {
        // Null passes through unchanged; otherwise <, >, &, double quote and newline become
        // entities and every other character is copied.
        if (str == null) {
            return str;
        }
        StringBuffer xmlStr = new StringBuffer();
        char[] chars = str.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (c) {
                case '<':
                    xmlStr.append("&lt;");
                    break;
                case '>':
                    xmlStr.append("&gt;");
                    break;
                case '&':
                    xmlStr.append("&amp;");
                    break;
                case '"':
                    xmlStr.append("&quot;");
                    break;
                case '\n':
                    xmlStr.append("&#10;");
                    break;
                default:
                    xmlStr.append(chars[i]);
                    break;
            }
        }
        return xmlStr.toString();
    }

    /**
     * Non-merged cells keep all their text; merged cells measure characters in their run fonts
     * until the total passes the width of columns col to endIndex and return the index of the last
     * character that fits.
     */
    private int findWrapIndex(int row, int col) {
        // look from merge cell to its span end
        Sheet sw = context.getSheet();
        int wrapIdx = -1;
        String txt = text;
        if (!merged) {
            return txt.length() - 1;
        }

        Book workbook = sw.getBook();

        char[] chars = txt.toCharArray();
        if (chars.length == 0) {
            // Empty text gives 0, which richHtmlText never reaches because it returns early on
            // empty text.
            return 0;
        }

        // use rich text format if available.
        FormatRun[] rtf = sw.getFormatRuns(row, col);
        CellFormat format = sw.getCellFormat(row, col);
        short ffId = format.getFontIndex(), fId;
        fId = ffId;
        FontFormat ff = (FontFormat) workbook.getFonts().getFont(fId);
        FontMetrics metrics = ff.getFontMetrics();
        char tempChar;
        int minStrLen = 0;

        int left = sumColumnWidth(col, endIndex);

        int j = 0;
        for (; j < chars.length; ++j) {
            tempChar = chars[j];
            fId = fontIdAt(j, fId, rtf);
            if (fId != ffId) {
                ff = (FontFormat) workbook.getFonts().getFont(fId);
                metrics = ff.getFontMetrics();
                ffId = fId;
            }
            minStrLen += metrics.charWidth(tempChar);

            // With characters 7 wide and 20 pixels available, index 2 brings the total to 21, so 1
            // is returned; if every character fits the loop ends at length and length - 1 is
            // returned, and if the first does not fit, -1.
            if (minStrLen > left) {// j is the index of the moved char
                break;
            }
        }

        wrapIdx = j - 1;
        return wrapIdx;
    }

    /**
     * Both ends are included; start greater than end gives 0.
     */
    private int sumColumnWidth(int start, int end) { // end is inclusive
        Sheet sw = context.getSheet();
        ColumnWidths vm = sw.getColumnWidths();
        int sum = 0;
        for (int column = start; column <= end; ++column) {
            sum += vm.getWidth(column);
        }
        return sum;
    }

    /**
     * Returns the font of the last run starting at or before index, stopping at the first run that
     * starts after it; with runs at 0 (font 3) and 5 (font 7), index 2 gives 3 and index 6 gives
     * 7.
     */
    private short fontIdAt(int index, short fId, FormatRun[] rtf) {
        if (rtf != null && rtf.length > 0) {
            int effectiveFont = -1; // default, it has no Rich font data

            for (short g = 0; g < rtf.length; ++g) {
                if (index < rtf[g].getStartIndex()) {
                    effectiveFont = g - 1; //use previous
                    break;
                }
                effectiveFont = g; //use current
            }

            short fId2;
            // An index before the first run, or no run data at all, keeps the font id passed in.
            if (effectiveFont > -1) {
                fId2 = rtf[effectiveFont].getFontIndex();
            } else {
                fId2 = fId;
            }
            return fId2;
        }
        return fId;
    }

    /**
     * Writes formula and non-text cells as HTML: the text is measured in the cell font against
     * textWidth, cut or replaced by '#' when too wide, then escaped and wrapped in strike,
     * superscript and subscript tags.
     */
    private String htmlText(Cell cell, int row, int col) {
        Sheet sw = context.getSheet();
        if (cell == null || cell.isEmpty()) {
            return "";
        }

        // Plain text cells are rejected here; prepareCell sends them to richHtmlText instead.
        if (!(cell.isFormula() || !cell.isText())) {
            throw new IllegalStateException();
        }

        String text = this.text;
        int txtWidth = textWidth;
        CellFormat format = sw.getCellFormat(row, col);
        Book workbook = sw.getBook();
        short fId = format.getFontIndex();
        FontFormat font = (FontFormat) workbook.getFonts().getFont(fId);
        boolean fits = true;
        FontMetrics metrics = font.getFontMetrics();
        char[] chars = text.toCharArray();
        int minStrLen = 0, k;
        // On overflow k is the index of the first character that does not fit, so characters 0 to
        // k - 1 fit.
        for (k = 0; k < chars.length; ++k) {
            minStrLen += metrics.charWidth(chars[k]);
            if (minStrLen > txtWidth) {
                fits = false;
                break;
            }
        }

        String visibleText;
        if (fits) {
            visibleText = text;
        } else {
            // Numbers whose decimal point lies in the fitting part are cut: "123.456" with k = 5
            // gives "123.4", and with k = 4 the point lands on k - 1, giving "123" without a
            // trailing point.
            if (cell.isNumber() && text.indexOf('.') > -1 && text.indexOf('.') <= k - 1) {
                if (text.indexOf('.') == k - 1) {
                    visibleText = text.substring(0, k - 1);
                } else {
                    visibleText = text.substring(0, k);
                }
            } else {
                // Anything else that overflows becomes k '#' characters, so "12345" with k = 3
                // becomes "###".
                StringBuffer ft = new StringBuffer();
                for (int j = 0; j <= k - 1; ++j) {
                    ft.append("#");
                }
                visibleText = ft.toString();
            }
        }

        StringBuffer creationBuffer = new StringBuffer();

        // Tags open in the order s, sup, sub and close in reverse at the end, so they nest
        // properly.
        if (font.isStrikeout()) {
            creationBuffer.append("<s>");
        }
        if (font.isSuperscript()) {
            creationBuffer.append("<sup>");
        }
        if (font.isSubscript()) {
            creationBuffer.append("<sub>");
        }

        // add text now...
        for (int i = 0; i < visibleText.length(); ++i) {
            char currChar = visibleText.charAt(i);

            switch (currChar) {
                case '<':
                    creationBuffer.append("&lt;");
                    break;
                case '>':
                    creationBuffer.append("&gt;");
                    break;
                case '&':
                    creationBuffer.append("&amp;");
                    break;
                case '"':
                    creationBuffer.append("&quot;");
                    break;
                default:
                    // Characters 130 to 255 and U+2122 are written as numeric references, so char
                    // 233 becomes "&#233;".
                    if ((currChar >= 130 && currChar <= 255) || currChar == '\u2122') { // special chars
                        creationBuffer.append("&#" + (int) currChar + ";");
                    } else {
                        creationBuffer.append(currChar);
                    }
                    break;
            }
        }

        // now append closing tags
        if (font.isSubscript()) {
            creationBuffer.append("</sub>");
        }
        if (font.isSuperscript()) {
            creationBuffer.append("</sup>");
        }
        if (font.isStrikeout()) {
            creationBuffer.append("</s>");
        }

        return creationBuffer.toString();
    }

    /**
     * Returns Html text with the more accurate info based on the cell-content, row and col
     * 
     * @param cell with cell-content, text-color. 
     * @param row - y-postion of the table
     * @param col - x-position of the table
     */
    private String richHtmlText(Cell cell, int row, int col) {
        // Writes text cells as HTML: at each font change it writes pending spaces, closes the old
        // tags and opens new ones, counts spaces and writes them later, and hides characters past
        // wrapIdx in a display:none span.
        String text = this.text;
        if (text == null || text.length() == 0) {
            // Empty text gives two spaces, matching cellValue's result for other cells.
            return "  ";
        }

        // wrapIdx is import for wrapped text
        int wrapIdx = wrapIndex;
        int spanCount = 0, spacing = 0;

        Sheet sw = context.getSheet();
        FormatRun[] rtf = sw.getFormatRuns(row, col);

        StringBuffer creationBuffer = new StringBuffer();

        // A leading space run is written entirely as &nbsp; so it is not lost at the start of the
        // cell.
        boolean leadingSpace = text.charAt(0) == ' ';

        CellFormat format = sw.getFormat(sw.getFormatIndex(row, col));
        short fontId = format.getFontIndex();
        // -1 means no font has been written yet, so the font block below always runs for the first
        // character.
        short openFontId = -1;

        Book workbook = sw.getBook();
        FontFormat font = (FontFormat) workbook.getFonts().getFont(fontId);
        FontFormat cfont = font;

        // make closing and opening tags
        int effectiveStyle = 0;
        for (int i = 0; i < text.length(); ++i) {
            char currChar = text.charAt(i);

            /************************************************************************************************
            // font is same as previous one ?
            ***********************************************************************************************/
            fontId = fontIdAt(i, fontId, rtf);

            // Runs at the first character and at each position where the run font id differs from
            // the open one.
            if (fontId != openFontId) {

                // close tags
                if (openFontId > -1) {
                    // cfont keeps the font whose tags are open so they can be closed; at the first
                    // character font stays the cell font.
                    cfont = font;
                    font = (FontFormat) workbook.getFonts().getFont(fontId);
                }

                /******************************************************************************
                // white spaces
                ******************************************************************************/
                if (spacing > 0) {
                    // Spaces pending at a font change are written before the old font's tags
                    // close: three spaces become "&nbsp;&nbsp; ".
                    for (int k = 1; k <= spacing; ++k) {
                        if (k == spacing) {
                            creationBuffer.append(' ');
                        } else {
                            creationBuffer.append("&nbsp;");
                        }
                    }
                    spacing = 0;
                }

                // Closing tags are written only after a font with id above 0 was opened and at
                // least one earlier font block has run.
                if (openFontId > 0 && effectiveStyle > 0) {
                    if (cfont.isSubscript()) {
                        creationBuffer.append("</sub>");
                    }
                    if (cfont.isSuperscript()) {
                        creationBuffer.append("</sup>");
                    }
                    if (cfont.isStrikeout()) {
                        creationBuffer.append("</s>");
                    }
                }

                // effectiveStyle counts font blocks entered when run data exists; the first block
                // opens no font element, later ones do, so from the third block on the previous
                // one is closed here.
                if (effectiveStyle > 1) {
                    creationBuffer.append("</font>");
                }

                if (effectiveStyle > 0) { // previous one

                    creationBuffer.append("<font class=\"");
                    creationBuffer.append(context.getStyleSheetWriter().getExtraStyle(fontId).getName());
                    creationBuffer.append("\">");
                }

                // Strike, superscript and subscript tags open only for font ids above 0.
                if (fontId > 0) {
                    if (font.isStrikeout()) {
                        creationBuffer.append("<s>");
                    }
                    if (font.isSuperscript()) {
                        creationBuffer.append("<sup>");
                    }
                    if (font.isSubscript()) {
                        creationBuffer.append("<sub>");
                    }
                }

                // Cells without run data never increase this counter, so they never get font
                // elements.
                if (rtf != null) {
                    ++effectiveStyle;
                }
                openFontId = fontId;
            }

            /****************************************************************************************************************
            // white spaces (multiple)
            ****************************************************************************************************************/
            if ((currChar != ' ' && spacing > 0) || (i == wrapIdx + 1 && wrapIdx != text.length() - 1 && spacing > 0)) {

                // A run of several spaces, or a leading run, is wrapped in an mso-spacerun span
                // with &nbsp; so HTML does not collapse it.
                if (leadingSpace || spacing > 1) {
                    // For "a   b" this writes a span holding "&nbsp;&nbsp; "; a leading run of two
                    // spaces becomes a span holding "&nbsp;&nbsp;"; a single interior space is
                    // written plainly.
                    creationBuffer.append("<span style='");
                    creationBuffer.append("mso-spacerun:");
                    creationBuffer.append("yes'>");

                    if (leadingSpace) {
                        for (int k = 1; k <= spacing; ++k) {
                            creationBuffer.append("&nbsp;");
                        }
                        leadingSpace = false;
                    } else {
                        for (int k = 1; k < spacing; ++k) {
                            creationBuffer.append("&nbsp;");
                        }
                        creationBuffer.append(" ");
                    }

                    creationBuffer.append("</span>");
                } else {
                    creationBuffer.append(" ");
                }
                spacing = 0;
            }

            /***********************************************************************************************************************************
             // for wrapped text, use display:none
            ***********************************************************************************************************************************/
            if (i == wrapIdx + 1 && wrapIdx != text.length() - 1) {
                creationBuffer.append("<span style='");
                creationBuffer.append("display:");
                creationBuffer.append("none'>");
            }

            /*******************************************************************************************
            // add text now...
            *******************************************************************************************/
            switch (currChar) {
                case ' ': // count spaces
                    // Spaces are only counted here and written later, once the next non-space
                    // character shows whether they form a run, or at the end of the text.
                    ++spacing;
                    break;
                case '\n':
                    // Line breaks in the text become <br> elements.
                    creationBuffer.append("<br>");
                    break;
                case '<':
                    creationBuffer.append("&lt;");
                    break;
                case '>':
                    creationBuffer.append("&gt;");
                    break;
                case '&':
                    creationBuffer.append("&amp;");
                    break;
                case '"':
                    creationBuffer.append("&quot;");
                    break;
                default:
                    if ((currChar >= 130 && currChar <= 255) || currChar == '\u2122') { // special chars
                        creationBuffer.append("&#" + (int) currChar + ";");
                    } else {
                        creationBuffer.append(currChar);
                    }
                    break;
            }
        }

        // Spaces still counted at the end of the text are written too, as &nbsp; so they are kept.
        for (int k = 1; k <= spacing; ++k) {
            creationBuffer.append("&nbsp;");
        }

        // now append closing tags
        if (font.isSubscript()) {
            creationBuffer.append("</sub>");
        }
        if (font.isSuperscript()) {
            creationBuffer.append("</sup>");
        }
        if (font.isStrikeout()) {
            creationBuffer.append("</s>");
        }

        // Matches the condition that opened the display:none span, closing it after all text.
        if (wrapIdx != text.length() - 1) {
            creationBuffer.append("</span>");
        }

        // Closes the last font element whenever run data was present.
        if (effectiveStyle > 0) {
            creationBuffer.append("</font>");
        }
        
        return creationBuffer.toString();
    }

    /**
     * Returns the string value for attribute of Cell 
     * 
     * @return the attributes
     */
    public String getAttributes() {
        // Empty for empty cells; otherwise each attribute begins with a space.
        return attributes;
    }

    /**
     * Returns formula value
     * 
     * @return the formula
     */
    public String getFormula() {
        // Holds formula text, the display text fallback, or a plain value string, and "" for empty
        // cells.
        return formula;
    }

    /**
     * Returns text in rich html format
     * 
     * @return the rich text
     */
    public String getContent() {
        // HTML from richHtmlText for text cells and from htmlText for the rest, "" for empty
        // cells.
        return richText;
    }

    /**
     * Returns the last column the cell text spans
     * 
     * @return the end index
     */
    public int getEndIndex() {
        // Equals the cell's column when isMerged() is false.
        return endIndex;
    }

    /**
     * Returns the text width
     * 
     * @return the text width
     */
    public int getTextWidth() {
        // For an empty cell this is the column width rather than a measured text width.
        return textWidth;
    }

    /**
     * Returns the plain text that is reflected on the excel sheet.
     * 
     * @return the text
     */
    public String getText() {
        // The display text without one leading apostrophe and with escape sequences resolved.
        return text;
    }

    /**
     * Returns whether the cell text spans the following cells.
     * 
     * @return the merged value
     */
    public boolean isMerged() {
        // True only for text cells that pass isMergeable, even when findSpanEnd returns the cell's
        // own column.
        return merged;
    }
}
