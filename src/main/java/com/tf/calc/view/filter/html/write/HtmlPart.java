/*
 * An export part that is also a named, typed resource link and can add itself to an
 * HtmlFileTarget.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.common.filter.Filter;
import com.tf.cvcalc.ctrl.filter.FilterInfo;

import java.io.IOException;

public interface HtmlPart extends ResourceLink, Filter, FilterInfo {
  public void writeTo(HtmlFileTarget target) throws IOException; 

}
