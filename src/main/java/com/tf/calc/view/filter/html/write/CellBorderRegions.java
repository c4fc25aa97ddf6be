package com.tf.calc.view.filter.html.write;

import com.tf.calc.view.CalcSheetView;
import com.tf.cvcalc.doc.Book;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.EmbeddedContent;
import com.tf.cvcalc.doc.Sheet;
import com.tf.cvcalc.doc.SheetLayout;
import com.tf.cvcalc.doc.SheetShape;
import com.tf.cvcalc.view.SheetView;
import com.tf.drawing.DrawingShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.ShapeHandler;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Manages region of images simulating borders suitable to be inserted into HTML cells.
 * 
 */
class CellBorderRegions implements ShapeHandler {
    
    /** List of {@link ImageResource} objects representing border regions */
    protected List regions;
    /** A Map with the sheet names as keys and {@link CellRange} values, 
     * covering all the regions of each matching sheet.*/
    protected Map borderStyles;
    /** The row limit of the export, -1 when unset */
    private int rowLimit;
    
    /** Shape types which are never converted to border regions. */
    private static final int[] excludedShapeTypes = new int[] { 189, 190, 191, 192, 193, 194, 195, 196,
        197, 198, 199, 200 };

    /**
     * Creates a border region manager for an export
     * 
     * @param rowLimit
     *                the row limit of the export, -1 when unset
     */
    public CellBorderRegions(int rowLimit) {
        this.rowLimit = rowLimit;
        this.regions = new ArrayList();
        this.borderStyles = new HashMap();
    }

    /**
     * @return the count of border regions.
     */
    public int regionCount() {
        return this.regions.size();
    }

    /**
     * Determines if a shape is eligible according to its type, and special characteristics.<br>
     * Eligible shapes: <br>
     * The shape must not be of one of the {@link #excludedShapeTypes}.<br>
     * The content of the shape must not be an {@link EmbeddedContent}.<br>
     * The shape registry of the sheet must not return an entry for the shape.
     * 
     * @param sheet the current sheet.
     * @param shape the shape to be analyzed
     * @return true if the shape can be converted to a border, <b>otherwise</b> false.
     */
    protected boolean isShapeEligible(Sheet sheet, DrawingShape shape){
        if (shape == null) {
            return false;
        }
        
        int shapeType = shape.getShapeType();
        for (int i = 0; i < excludedShapeTypes.length; i++) {
            if (shapeType == excludedShapeTypes[i]) {
                return false;
            }
        }

        if (shape instanceof SheetShape) {
            SheetShape kShape = (SheetShape) shape;
            if (kShape.getContent() instanceof EmbeddedContent) {
                return false;
            }
        }

        // if shape is in the exclusion list, do not add.
        if (sheet.getShapeRegistry().find(shape) != null) {
            return false;
        }
        return true;
    }

    /**
     * Gets the border style for some sheet.
     * 
     * @param name with the sheet name 
     * @return a CellRange object representing the border style
     */
    public CellRange getBorderStyle(String name) {
        return (CellRange) borderStyles.get(name);
    }

    /**
     * Builds one border region from a single shape, without merging overlapping shapes or checking
     * a sheet border range; ineligible shapes are ignored and nothing is added.
     */
    void addShapeRegion(Sheet sheet, DrawingShape shape){
        
        float zoom = sheet.getZoom();
        // The view converts shape bounds to view pixels so they can be mapped to rows and columns
        // at the sheet's zoom.
        final SheetView drawing = new CalcSheetView();
        drawing.setSheet(sheet);

        if (!isShapeEligible(sheet, shape)) {
            return;
        }
        
        Rectangle shapeRect = drawing.toViewRect(shape.getBounds());
        List shapes = new LinkedList();
        List shapeRects = new LinkedList();
        shapes.add(shape);
        shapeRects.add(shapeRect);
        int[] cellIdx = new int[2];

        // cellIdx is reused for all four lookups and only index 0 is read; each index is capped at
        // 255, so shapes past that column or row end at 255.
        SheetLayout.xToColumn(sheet, zoom, 0, shapeRect.x, cellIdx);                
        int xStart = Math.min(cellIdx[0], 255);
        
        SheetLayout.yToRow(sheet, zoom, 0, shapeRect.y, cellIdx);
        int yStart = Math.min(cellIdx[0], 255);
        
        SheetLayout.xToColumn(sheet, zoom, 0, shapeRect.x + shapeRect.width, cellIdx);
        int xEnd = Math.min(cellIdx[0], 255);
        
        SheetLayout.yToRow(sheet, zoom, 0, shapeRect.y + shapeRect.height, cellIdx);
        int yEnd = Math.min(cellIdx[0], 255);
        
        // The range is built from the shape's corners: rows from the y lookups, columns from the x
        // lookups.
        CellRange borderStyle = 
            new CellRange(yStart, xStart, yEnd, xEnd);
        
        ImageResource region = 
            new ImageResource(this, sheet.getSheetIndex(), shapes, shapeRects, shapeRect, borderStyle, false);
        
        putRegion(sheet.getName(), region);
    }
    
    /**
     * Groups shapes whose view rectangles intersect the seed shape into a single region, skipping
     * groups that lie mostly outside the sheet border range when one is given.
     */
    void addBorderRegions(Sheet sheet, CellRange sheetBorderStyle) 
    {
        
        IShapeList group = sheet.getShapeList();
        if (group.getShapeCount() == 0) {
            return;
        }
        
        // Marks shapes already taken into a group so that each shape appears in at most one
        // region.
        boolean []used = new boolean[group.getShapeCount()];
        
        float zoom = sheet.getZoom();
        Rectangle sheetRect = null;
        
        if(!sheetBorderStyle.isEmpty()){
            sheetRect = toPixelRect(sheet, sheetBorderStyle, zoom );
        }
        
        final SheetView drawing = 
            new CalcSheetView();
        drawing.setSheet(sheet);

        int []cellIdx = new int[2];
        for (int r = 0; r < group.getShapeCount(); r++) {
            if(used[r]){
                continue;
            }
            // The seed is marked used before the eligibility check, so an ineligible shape is
            // skipped and never picked up by a later group either.
            used[r] = true;
            DrawingShape shape = group.getShape(r);
            
            if (!isShapeEligible(sheet, shape)) {
                continue;
            }
            DrawingShape origShape;
            try {
                 // A shape that cannot be duplicated is skipped without stopping the export.
                 origShape = shape.duplicate();
            } catch (Exception e) {
                continue;
            }
            
            Rectangle shapeRect = drawing.toViewRect(origShape.getBounds());
            
            List shapes = new LinkedList();
            List shapeRects = new LinkedList();
            shapes.add(origShape);
            shapeRects.add(shapeRect);
            
            // Each candidate is tested against the growing union, so a shape joins only if it
            // intersects the rectangle built so far, not the original seed alone. Candidates are
            // not checked for eligibility here.
            for (int i = 0; i < group.getShapeCount(); i++) {
                if(!used[i]){
                    DrawingShape otherShape = group.getShape(i);
                    Rectangle otherShapeRect = drawing.toViewRect(otherShape.getBounds()); 
                    if(shapeRect.intersects(otherShapeRect)){
                        used[i] = true;
                        
                        // Shapes earlier in the list are inserted before the seed so the list
                        // keeps the sheet's drawing order; later ones are appended.
                        if(i < r){
                            shapes.add(shapes.indexOf(origShape), otherShape.duplicate());
                            shapeRects.add(shapeRects.indexOf(shapeRect), otherShapeRect);
                        }
                        else{
                            shapes.add(otherShape.duplicate());
                            shapeRects.add(otherShapeRect);
                        }
                        // Example: a seed at (0,0,10,10) joined by (5,5,10,10) becomes
                        // (0,0,15,15).
                        shapeRect = shapeRect.union(otherShapeRect);
                    }
                }
            }
            
            if(sheetRect != null){
                Rectangle inter = sheetRect.intersection(shapeRect);
                // The group is dropped when less than half its width or height falls inside the
                // sheet border rectangle; the halves use integer division, so a width of 15 needs
                // 7.
                if(inter.width < shapeRect.width  / 2 || inter.height < shapeRect.height / 2){
                    continue;
                }
            }

            SheetLayout.xToColumn(sheet, zoom, 0, shapeRect.x, cellIdx);
            int xStart = Math.min(cellIdx[0], 255);
            
            SheetLayout.yToRow(sheet, zoom, 0, shapeRect.y, cellIdx);
            int yStart = Math.min(cellIdx[0], 255);
            
            SheetLayout.xToColumn(sheet, zoom, 0, shapeRect.x + shapeRect.width, cellIdx);            
            int xEnd = Math.min(cellIdx[0], 255);
            
            SheetLayout.yToRow(sheet, zoom, 0, shapeRect.y + shapeRect.height, cellIdx);            
            int yEnd = Math.min(cellIdx[0], 255);
            
            //Expand the start cell to the merged range that contains it.
            CellRange borderStyle = sheet.getMergedRegions().findRange(yStart, xStart);
            if(borderStyle != null){
                yStart = borderStyle.getFirstRow();
                xStart = borderStyle.getFirstColumn();
            }
            //The same for the end cell.
            borderStyle = sheet.getMergedRegions().findRange(yEnd, xEnd);
            if(borderStyle != null){
                yEnd = borderStyle.getLastRow();
                xEnd = borderStyle.getLastColumn();
            }
            
            boolean hasValues = false;
            
            borderStyle = new CellRange(yStart, xStart, yEnd, xEnd);
            
            Rectangle borderRect = toPixelRect(sheet, borderStyle, zoom);
            
            // A region needs real values when it reaches outside the sheet border range or its
            // shape lines up with the top or left of the cell box; otherwise the cells are
            // scanned.
            if( ! sheetBorderStyle.contains(yStart, xStart, yEnd, xEnd) 
                 || (shapeRect.y - borderRect.y == 0)
                 || (shapeRect.x - borderRect.x == 0) )
            {
                hasValues = true;
            }
            else{
                //Look-up for cells that would require a real composed border.
                for(int i=yStart;i<= yEnd;i++){
                    for(int j=xStart;j<= xEnd;j++){
                        if((!sheet.getCell(i, j).isBlank()) || sheet.getCellFormatIndex(i, j) != 0){
                            hasValues = true;
                            // This break leaves only the inner loop; the outer loop keeps
                            // scanning, but the result is already true.
                            break;
                        }
                    }
                }
            }
            
            ImageResource region
                = new ImageResource(this, sheet.getSheetIndex(), shapes, shapeRects, shapeRect, borderStyle, hasValues);
            
            // The offsets are the gaps from the cell box to the shape, in the order top, right,
            // bottom, left. Each is positive when the shape sits inside the box.
            region.setOffsets(shapeRect.y-borderRect.y, 
                    (borderRect.x + borderRect.width) - (shapeRect.x + shapeRect.width),
                    (borderRect.y + borderRect.height) - (shapeRect.y + shapeRect.height),
                    (shapeRect.x-borderRect.x) );


            putRegion(sheet.getName(), region);
        }
    }

    /**
     * 
     * Converts a CellRange object to a java.awt.Rectangle in pixel units specific of the sheet.
     * 
     * @param sheet the sheet where the styles are specific.
     * @param borderBox the cell range to convert.
     * @param zoom the zoom of the sheet.
     * @return the pixel rectangle covered by the cell range.
     */
    Rectangle toPixelRect(Sheet sheet, CellRange borderBox, float zoom  ){
        int left = SheetLayout.columnToX(0, borderBox.getFirstColumn(), 0, sheet, zoom );
        int top = SheetLayout.rowToY(0, borderBox.getFirstRow(), 0, sheet, zoom );
        // The next column's x minus one gives an inclusive width. Example: columns starting at 0
        // and 64 give a width of 63.
        int width = SheetLayout.columnToX(0, borderBox.getLastColumn() + 1 , 0, sheet, zoom ) - left - 1;
        int height = SheetLayout.rowToY(0, borderBox.getLastRow() + 1  , 0, sheet, zoom ) - top - 1;
        
        return new Rectangle( left, top, width ,height);
    }

    /**
     * Adds the region to the region List and extends the range kept for the sheet in the borderStyles Map.
     * 
     * @param sheetName the name of the sheet of the region
     * @param region the region to add
     */
    private void putRegion(String sheetName, ImageResource region) {

        // The first region stores a clone, so later include calls change the map's copy and never
        // the region's own cell range.
        if (borderStyles.get(sheetName) == null) {
            borderStyles.put(sheetName, region.getCell().clone());
        } else {
            CellRange border = (CellRange) borderStyles.get(sheetName);
            border.include(region.getCell());
            borderStyles.put(sheetName, border);
        }

        regions.add(region);
    }
    
    /**
     * This compares against each region's sheet index, the same value findRegion uses.
     */
    public List getSheetRegions(int sheetIndex){
        
        List filter = new ArrayList();
        
        for (int i = 0; i < regions.size(); i++) {
            ImageResource region = 
                (ImageResource) regions.get(i);
            if(region.getIndex() == sheetIndex){
                filter.add(region);
            }
        }
        
        return filter;
    }
    
    /**
     * Finds the region of the given sheet that contains the given cell.
     */
    public ImageResource findRegion(int sheetIndex, int rowNum, int colNum){
        Iterator it = regions.iterator();
        while(it.hasNext()){
            ImageResource cur = (ImageResource) it.next();
            if(cur.getIndex() == sheetIndex 
                && cur.isCell(rowNum , colNum))
            {
                return cur;
            }
        }
        
        return null;
    }
    
    /**
     * Finds a border region of the given sheet whose range starts at the given row.
     * 
     * @param sheetIndex with the index of the sheet of the region.
     * @param row with the first row of the range of the region.
     * @return true if a region with the specified characteristic was found, otherwise false.
     */
    boolean hasMatchingRegion(int sheetIndex, int row){
        boolean found = false;
        for (Iterator it = regions.iterator(); it.hasNext();) {
            ImageResource curReg = 
                (ImageResource) it.next();
            
            if(   curReg.getIndex() == sheetIndex
               && row == curReg.getCell().getFirstRow())
            {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * This matches by identity, not equals, so only the same instance is found.
     */
    int indexOfRegion(ImageResource borderRegion) {
        for(int i=0;i< regions.size();i++){
            if(regions.get(i) == borderRegion){
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Write the border images in the regions
     * 
     * @param book the book holding the sheets of the regions
     * @param target the file set receiving the regions
     * @throws IOException
     */
    void writeRegions(Book book, HtmlFileTarget target) throws IOException {
        CalcSheetView drawing = new CalcSheetView();
        for (int i = 0; i < regions.size(); i++) {
            ImageResource region = 
                (ImageResource) regions.get(i);
            // One view is shared; it is pointed at each region's sheet before the region is handed
            // to the file set, so every region must take what it needs from the view before the
            // next loop step.
            drawing.setSheet(book.getSheet(region.getIndex()));
            region.setDrawing(drawing);

            target.addEntry(region);
        }
    }
}
