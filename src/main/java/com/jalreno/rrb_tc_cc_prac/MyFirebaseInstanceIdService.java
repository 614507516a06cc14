/*
 * Handles a refreshed Firebase token by saving it in private preferences under REG_ID. It then
 * sends the token, together with a per-install user id, to the registration server on a background
 * task. sendRegistrationToServer must assign pref before starting SendDataToServer, because
 * doInBackground reads and writes that field. The task's result is the server's Flag string, or
 * empty on any failure, and onPostExecute logs only when that result is success, ignoring case.
 */
package com.jalreno.rrb_tc_cc_prac;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.UUID;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    private static final String TAG = MyFirebaseInstanceIdService.class.getSimpleName();
    SharedPreferences pref;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "Refreshed token received");

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String regId) {
        pref = getSharedPreferences(Constant.PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putString(Constant.REG_ID, regId);
        // commit writes synchronously, so the token is stored before the request task starts.
        e.commit();
        new SendDataToServer().execute(regId);
    }

    private class SendDataToServer extends AsyncTask<String, String, String> {
        String flag = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // A random UUID is created and stored only when no userId exists yet, so every later
            // registration from this install reuses it.
            String id = pref.getString("userId","");
            if(id.length() == 0){
                id = UUID.randomUUID().toString();
                SharedPreferences.Editor e = pref.edit();
                e.putString("userId",id);
                e.commit();
            }

            Log.e(TAG, "doInBackground: ID " + id);

            try {
                String regId = params[0];
                // For token abc and id u1 this gives SERVER_URL + abc + &UserID=u1, filling the
                // RegistrationID parameter that the prefix ends with.
                String url = Constant.SERVER_URL + regId +
                        "&UserID=" +id;
                Log.e(TAG, "doInBackground: sending registration");
                flag = JSONParser.getJSONObjectFromUrl(url).getString("Flag");
                Log.e(TAG, "doInBackground: RESULT OF FLAG : " + flag);

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            return flag;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equalsIgnoreCase("success")){
                Log.e(TAG, "onPostExecute: RESULT OF SERVER " + result);
            }
        }
    }
}
