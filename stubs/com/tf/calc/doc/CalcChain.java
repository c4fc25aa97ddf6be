// Stand-in for the host application: the cells to recalculate, in order.
package com.tf.calc.doc;

import java.util.ArrayList;

public class CalcChain extends ArrayList {
}
