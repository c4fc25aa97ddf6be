/*
 * Describes one image region: drawing items anchored at a cell, each item's rectangle, the overall
 * bounds and the cell offsets. It serializes the region as image bytes for the companion folder.
 * Its file name comes from its position in the owning CellBorderRegions, as three-digit octal,
 * plus an extension inferred from picture data. write picks a path: several items are flattened
 * into one rendered image, a single picture is copied raw or redrawn on white, and any other
 * single shape is rendered. The rendering paths need setDrawing to have been called first.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.common.debug.Debug;
import com.tf.common.imageutil.ImageData;
import com.tf.common.imageutil.util.ImageEncoder;
import com.tf.cvcalc.doc.CalcShape;
import com.tf.cvcalc.doc.CellRange;
import com.tf.drawing.DrawingShape;
import com.tf.drawing.ShapeView;
import com.tf.drawing.ShapeViewProvider;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.List;

@SuppressWarnings("rawtypes")
class ImageResource implements ResourceLink {
	
	/**
	 * The owner's ordering of regions gives this image its file number; see getName.
	 */
	private CellBorderRegions owner;
	/**
	 * Set at construction and returned by getIndex; getName does not use it.
	 */
	private int index;
	private List items;
	/**
	 * Holds the bounds of each item and is parallel to items by position.
	 */
	private List rectangles;
	/**
	 * Overall bounds of all items; it gives the reported width and height, and writeCompositeImage
	 * paints relative to its origin.
	 */
	private Rectangle bounds;
	private CellRange cell;
	private boolean floating;
	/**
	 * The four offsets stay 0 until setOffsets is called.
	 */
	private int top;
	private int left;
	private int bottom;
	private int right;
	/**
	 * The rendering write paths get shape views from this provider, so it must be set before
	 * write.
	 */
	private ShapeViewProvider drawing;
	
	ImageResource(CellBorderRegions owner,
				  int index,
				  List items,
				  List rectangles,
				  Rectangle bounds,
				  CellRange cell,
				  boolean floating) {
		this.owner = owner;
		this.index = index;
		this.items = items;
		this.rectangles = rectangles;
		this.bounds = bounds;
		this.cell = cell;
		this.floating = floating;
	}
	
	public void setOffsets(int top, int right, int bottom, int left) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Returns <code>true</code> if the image is anchored to the cell. The
	 * cell coordinate is the lef-top corner of the image.
	 * 
	 * @param r    the zero-based row index
	 * @param c    the zero-based column index
	 * @return  whether the image is anchored to the cell
	 */
	public boolean isCell(int r, int c) {
		return r == cell.getRow() && c == cell.getColumn();
	}
	
	/**
	 * Returns the number of drawing items of the composite image.
	 */
	public int getItemCount() {
		return items.size();
	}
	
	public Rectangle getBounds() {
		return bounds;
	}
	
	public CellRange getCell() {
		return cell;
	}
	
	/**
	 * Returns all drawing items of the composite image.
	 */
	public List getItems() {
		return items;
	}
	
	/**
	 * Returns a drawing item.
	 */
	public DrawingShape getItem(int i) {
		return (DrawingShape)items.get(i);
	}
	
	/**
	 * Returns the type of a drawing item.
	 */
	public int getItemType(int i) {
		return ((DrawingShape)items.get(i)).getShapeType();
	}
	
	/**
	 * Returns all bounds of the drawing items of the composite image.
	 */
	public List getRectangles() {
		return rectangles;
	}
	
	/**
	 * Returns a bounds of a drawing item.
	 */
	public Rectangle getRectangle(int i) {
		return (Rectangle)rectangles.get(i);
	}
	
	public boolean isLayered() {
		return floating;
	}
	
	public int getRight() {
		return right;
	}
	
	public int getBottom() {
		return bottom;
	}
	
	public int getTop() {
		return top;
	}
	
	public int getLeft() {
		return left;
	}
	
	public int getHeight() {
		return bounds.height;
	}
	
	public int getWidth() {
		return bounds.width;
	}
	
	public int getIndex() {
		return index;
	}
	
	// Implements ResourceLink.
	
	public int getType() {
		return 0;
	}
	
	public String getName() {
		// Example: if the owner returns position 0, the count is 1 and the name is "image001" plus
		// the extension; position 8 gives count 9, octal "11", so "image011".
		return "image" + toOctal3(owner.indexOfRegion(this)+1) + getImageExtension();
	}
	
	/**
	 * Not support.
	 */
	public void setType(int kind) {
		throw new IllegalStateException("Not support !");
	}
	
	/**
	 * Not support.
	 */
	public void setName(String name) {
		throw new IllegalStateException("Not support !");
	}
	
	private String getImageExtension() {
		// The name defaults to .gif. Only a single picture item is checked: image type 1 gives
		// .jpg and types 2 and 4 give .png. Any exception while looking it up keeps .gif.
		String ext = ".gif";
		if(getItemCount() == 1) {
			try {
				DrawingShape item = getItem(0);
				// shape type 75 is a picture
				if(item.getShapeType() == 75) {
					ImageData img = item.getContainer().getDocument().getImageStore()
						.getImage(item.getImageRef()
							.getId());
					switch(img.getType()) {
					case 1:
					    ext = ".jpg";
					    break;
					case 2:
					case 4:
						ext = ".png";
						break;
					default:
						break;
					}
				}
			} catch(Exception ignore) {
				// ignore
			}
		}
		return ext;
	}
	
	private String toOctal3(int count) {
		// Pads the octal form with leading zeros to three digits; longer forms are kept whole,
		// e.g. 512 gives "1000".
		String result = Integer.toOctalString(count);
		if(result.length() < 3) {
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<3-result.length(); i++) {
				sb.append('0');
			}
			sb.append(result);
			return sb.toString();
		}
		return result;
	}

	public boolean isCollapsed() {
		// Only a floating image can be collapsed, and it is collapsed when its left or bottom
		// offset is 0.
		if (floating) {
			if (left==0 || bottom==0) {
				return true;
			}
		}
		return false;
	}
	
	public void setDrawing(ShapeViewProvider drawing) {
		this.drawing = drawing;
	}
	
	public void write(Writer out) throws IOException {
		throw new IOException("Not support !");
	}

	public void write(OutputStream out) throws IOException {
		// Every exception is caught here and only printed when debugging is on, so a failed image
		// leaves the stream empty or partial and the caller sees no error.
		try {
			if(getItemCount() > 1) {
				// In the case like this, we can't handle correctly.
				// So flattening them.
				writeCompositeImage(out);
			} else {
				if(getItemType(0) == 75) {
					writeSingleImage(out);
				} else {
					writePngImage(out);
				}
			}
		} catch(Exception ex) {
			if(Debug.enabled) {
				ex.printStackTrace();
			}
		}
	}
	
	void writeSingleImage(OutputStream out) throws IOException {
		DrawingShape item = getItem(0);
		ImageData img = item.getContainer().getDocument().getImageStore()
		            .getImage(item.getImageRef()
		                       .getId());
		// A missing image writes nothing. Image type 2 is redrawn on white, and any other type has
		// its stored bytes copied unchanged.
		if(img != null) {
			if(img.getType() == 2) {
				writeWhiteBackgroundImage(out);
			} else {
				out.write(img.getBytes());
			}
		}
	}
	
	void writePngImage(OutputStream out) throws IOException {
		DrawingShape item = getItem(0);
		ShapeView dvb = drawing.getView(item);
		Rectangle bounds = dvb.getShape()
		                       .getBounds();
		
		Graphics2D g = null;
		BufferedImage bi = null;
		// Both branches create the same ARGB canvas, sized to the view's shape bounds.
		if (item instanceof CalcShape) {
			bi = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
		} else {
			bi = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
		}
		g = (Graphics2D)bi.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		// Shifting by the bounds' origin puts the shape's top-left corner at the canvas origin.
		g.translate(-bounds.x, -bounds.y);
		dvb.paint(g);
		g.translate(bounds.x, bounds.y);
		g.dispose();
		
		try {
			ImageEncoder.write(bi, out, 0);
		} catch(Exception ex) {
			// IOException is passed on; other encoder failures are printed and swallowed.
			if(ex instanceof IOException) {
				throw (IOException)ex;
			}
			if(Debug.enabled) {
				System.err.println("Unsupported image format !");
			}
			ex.printStackTrace();
		}
	}
	
	void writeWhiteBackgroundImage(OutputStream out) throws IOException {
		BufferedImage bi = null;
		Graphics2D g = null;
		DrawingShape item = getItem(0);
		ShapeView dvb = drawing.getView(item);
		Rectangle bounds = dvb.getShape().getBounds();
		
		// A picture keeps the size of its bounds; any other shape gets one extra pixel in each
		// direction.
		if(item.getShapeType() == 75) {
			bi = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
		} else {
			bi = new BufferedImage(bounds.width+1, bounds.height+1, BufferedImage.TYPE_INT_ARGB);
		}
		g = (Graphics2D)bi.getGraphics();
		// The white fill is painted before the shape, so transparent areas come out white.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
		g.translate(-bounds.x, -bounds.y);
		
		dvb.paint(g);
		g.translate(bounds.x, bounds.y);
		g.dispose();
		
		try {
			ImageEncoder.write(bi, out, 4);
		} catch(Exception ex) {
		    if(ex instanceof IOException) {
		    	throw (IOException)ex;
		    }
		    if(Debug.enabled) {
		    	System.err.println("Unsupported image format !");
		    }
			ex.printStackTrace();
		}
	}
	
	@SuppressWarnings("static-access")
	void writeCompositeImage(OutputStream out) throws IOException {
		Rectangle bounds = getBounds();
		BufferedImage bi 
			= new BufferedImage(bounds.width+2, bounds.height+2, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D)bi.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		
		for(int i=0; i<getItemCount(); i++) {
			DrawingShape item = getItem(i);
			ShapeView dvb = drawing.getView(item);
			// Each item is shifted by the region origin and shifted back after painting. The
			// offsets therefore never build up across items, and every item lands relative to the
			// region's top-left corner.
			g.translate(-bounds.x, -bounds.y);
			dvb.paint(g);
			g.translate(bounds.x, bounds.y);
		}
		g.dispose();
		
		try {
			ImageEncoder.write(bi, out, 0);
        
		} catch(Exception ex) {
		    if(ex instanceof IOException) {
		    	throw (IOException)ex;
		    }
		    if(Debug.enabled) {
		    	System.err.println("Unsupported image format !");
		    }
			ex.printStackTrace();
		}
	}
}
