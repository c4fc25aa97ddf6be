// Stand-in for the host application: a filter's progress (total steps, first step, current step).
package com.tf.cvcalc.ctrl.filter;

public interface FilterInfo {
	int getKind();

	int getFormat();

	int getMode();
}
