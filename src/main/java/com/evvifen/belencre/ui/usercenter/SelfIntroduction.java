/*
 * Shows the static self_introduction layout and does nothing else.
 */
package com.evvifen.belencre.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;

import com.evvifen.belencre.R;

public class SelfIntroduction extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_introduction);
	}
}
