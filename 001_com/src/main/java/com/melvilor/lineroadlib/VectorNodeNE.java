/*
 * A route as the plane nodes it runs through, in order.
 */
package com.melvilor.lineroadlib;

import java.util.ArrayList;

public class VectorNodeNE extends ArrayList<tagNodeNE> {
}
