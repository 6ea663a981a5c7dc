/*
 * Hosts AboutFragment in the shared home_activity layout. When the back key is pressed, it starts
 * HomeActivity and finishes itself instead of using the default back handling.
 */
package com.lorletia.nansha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.lorletia.nansha.R;
import com.lorletia.nansha.fragment.AboutFragment;

public class AboutActivity extends FragmentActivity{
	
	private FrameLayout frameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		initView();
	}

	private void initView() {
		frameLayout = (FrameLayout) this.findViewById(R.id.main_fragment_container);
		// replace() removes any fragment already in the container, so a recreated activity still
		// shows exactly one AboutFragment.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.main_fragment_container, new AboutFragment()).commit();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent=new Intent(AboutActivity.this,HomeActivity.class);
			startActivity(intent);
			this.finish();
			// For the back key, this returns false after finishing, so super.onKeyDown never runs
			// for it.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	

}
