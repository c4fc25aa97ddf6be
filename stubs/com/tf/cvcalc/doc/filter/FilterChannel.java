// Stand-in for the host application: a filter's input or output channel.
package com.tf.cvcalc.doc.filter;

public class FilterChannel {
}
