/*
 * A named, typed resource that writes itself to a character or byte stream. The KIND constants are
 * the type values, and SheetWriter checks for KIND_SHEET to choose between its standalone and
 * frame layouts.
 */
package com.tf.calc.view.filter.html.write;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public interface ResourceLink {
  static final int KIND_DEFAULT = 0;
  public static final int KIND_SINGLE = 1;
  public static final int KIND_SELECTION = 2;
  public static final int KIND_RANGE = 3;
  static final int KIND_ALL = 4;
  static final int KIND_SHEET = 5;
  static final int KIND_BOOK = 6;

  int getType();
  
  void setType(int type);
  
  String getName();
  
  void setName(String name);
  
  void write(Writer output) throws IOException;
  
  void write(OutputStream output) throws IOException;

}
