/*
 * Builds the C2D_MESSAGE permission name by appending a suffix to the package name.
 */
package com.jalreno.rrb_tc_cc_prac;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = Constant.APP_PNAME+".permission.C2D_MESSAGE";
    }
}
