/*
 * Shows the edit_information layout for editing the occupation; it wires no views and saves
 * nothing.
 */
package com.evvifen.belencre.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;

import com.evvifen.belencre.R;

/*
 * 修改职业
 * 
 * 
 */

public class EditZhiYe extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_information);
	}
}
