// Stand-in for the host application: the content of an embedded object.
package com.tf.cvcalc.doc;

public class EmbeddedContent {
}
