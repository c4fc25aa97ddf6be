/*
 * Empty public class with no members and no state.
 */
package com.tf.calc.view.filter.html.write;

public class StyleSheetMarker {
}
