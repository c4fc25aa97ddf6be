// Stand-in for the host application: the workbook, as the filters name the Book.
package com.tf.cvcalc.doc;

public class Workbook extends Book {
}
