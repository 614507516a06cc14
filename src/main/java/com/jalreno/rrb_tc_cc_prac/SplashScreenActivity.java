/*
 * Shows the launch image, then after a three-second wait opens MainActivity. It forwards the url
 * extra when the launching intent has one. The wait runs on a plain background thread, which
 * starts the next activity and then finishes this one.
 */
package com.jalreno.rrb_tc_cc_prac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SplashScreenActivity extends Activity {
	
	private Intent homeIntent;

	private ImageView splash;

    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        
        splash = findViewById(R.id.splash);

        Glide.with(this).load(R.drawable.rrb_tc_launch_screen).into(splash);

		try {
			Intent intent = getIntent();
			// Each level is null-checked, so a plain launcher start falls through to the default
			// intent below.
			if (intent != null && intent.getExtras() != null && intent.getExtras().getString(Constant.URL) != null) {
				homeIntent = new Intent(SplashScreenActivity.this,MainActivity.class);
				homeIntent.putExtra(Constant.URL,intent.getExtras().getString(Constant.URL));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if(homeIntent == null)
			homeIntent = new Intent(SplashScreenActivity.this,MainActivity.class);

		Thread background = new Thread() {
            public void run() {
                // If the splash is already finishing, for example after the user backs out,
                // MainActivity is not started, but finish still runs. An interrupted sleep is
                // caught, and then neither call happens.
                try {
                    
                    // Thread will sleep for 3 seconds
                    sleep(3*1000);
                    
                    // After 3 seconds redirect to another intent
                    if (!isFinishing())
                        startActivity(homeIntent);
                    
                    //Remove activity
                    finish();
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        
        // start thread
        background.start();
    }
}
