// Stand-in for the host application: a sheet's print setup, margins in twips.
package com.tf.cvcalc.doc;

public class PrintSetup {
	/** top, right, bottom, left, header, footer */
	private double[] margins = { 1080, 1008, 1080, 1008, 432, 432 };
	private boolean landscape;
	private boolean centered;
	private boolean verticallyCentered;
	private String header;
	private String footer;

	public void setMargins(double top, double right, double bottom, double left, double header, double footer) {
		margins = new double[] { top, right, bottom, left, header, footer };
	}

	public double getTopMargin() { return margins[0]; }
	public double getRightMargin() { return margins[1]; }
	public double getBottomMargin() { return margins[2]; }
	public double getLeftMargin() { return margins[3]; }
	public double getHeaderMargin() { return margins[4]; }
	public double getFooterMargin() { return margins[5]; }

	public void setLayout(boolean landscape, boolean centered, boolean verticallyCentered) {
		this.landscape = landscape;
		this.centered = centered;
		this.verticallyCentered = verticallyCentered;
	}

	public boolean isLandscape() { return landscape; }
	public boolean isCentered() { return centered; }
	public boolean isVerticallyCentered() { return verticallyCentered; }

	/** Header and footer texts, null for none. */
	public void setHeaderFooter(String header, String footer) {
		this.header = header;
		this.footer = footer;
	}

	public String getHeader() { return header; }
	public String getFooter() { return footer; }
}
