/*
 * Holds shared strings: the registration URL prefix that a token completes, preference keys, extra
 * key and preferences name.
 */
package com.jalreno.rrb_tc_cc_prac;

public class Constant {
    public final static String SERVER_URL = "http://push.example/PushService/User?AppID=APP_ID_PLACEHOLDER&RegistrationID=";
    public final static String APP_PNAME ="com.jalreno.rrb_tc_cc_prac",
            REG_ID = "regId",
            URL = "url",
            PREF_NAME = "rrb_tc_cc_prac";
}
