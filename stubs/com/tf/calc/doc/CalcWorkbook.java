// Stand-in for the host application: the calc workbook, as the filters name the CalcBook.
package com.tf.calc.doc;

public class CalcWorkbook extends CalcBook {
}
