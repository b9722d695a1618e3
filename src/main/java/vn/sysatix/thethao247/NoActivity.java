/*
 * Activity that calls finish in onCreate, so starting it leaves nothing on screen.
 */
package vn.sysatix.thethao247;

import android.app.Activity;
import android.os.Bundle;

// closes itself right after creation
public class NoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

}
