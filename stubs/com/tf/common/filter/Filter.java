// Stand-in for the host application: marker type of the filter framework.
package com.tf.common.filter;

public interface Filter {
}
