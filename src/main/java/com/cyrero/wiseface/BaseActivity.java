package com.cyrero.wiseface;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class BaseActivity extends Activity implements View.OnClickListener {
	protected ImageButton headerBack;
	protected TextView headerTitle;
	protected ImageButton headerDel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	/**
	 * Shows the screen's title in the custom title, with a back button that closes the screen.
	 */
	protected void initHeaderView() {
		headerBack = (ImageButton) findViewById(R.id.back);
		headerTitle = (TextView) findViewById(R.id.title);
		headerTitle.setText(getTitle());
		headerBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	public String getParentRefreshId() {
		return getIntent().getStringExtra("_ParentRefreshId");
	}
}
