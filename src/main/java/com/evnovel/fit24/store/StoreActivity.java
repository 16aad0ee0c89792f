package com.evnovel.fit24.store;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.evnovel.fit24.MenuFragmentHelper;
import com.evnovel.fit24.R;

/**
 * The store. It first brings the catalog up to date from the server when it needs an update or
 * none is saved (StoreUpdateTask on a thread behind a progress dialog), then shows ReadmeFragment.
 * The "init" extra names the product the pages open at.
 */
public class StoreActivity extends SherlockFragmentActivity {
	String productId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// null when the store is started without the "init" extra.
		productId = getIntent().getStringExtra("init");
		// Either check alone is enough to reload the catalog before any page shows.
		if (SaleItem.needsUpdate(this) || !SaleItem.hasCatalog(this)) {
			ProgressDialog progressDialog = ProgressDialog.show(this,
					getString(R.string.loading),
					getString(R.string.please_wait));
			// The update runs on its own thread with the dialog handed over; no page is added
			// until onCatalogUpdated.
			new Thread(new StoreUpdateTask(this, progressDialog)).start();
		} else if (savedInstanceState == null) {
			// A recreated store keeps the pages it restored.
			showReadme();
		}
	}

	/** Called on the UI thread once the catalog update succeeded. */
	void onCatalogUpdated() {
		showReadme();
	}

	private void showReadme() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// add, not replace: each call puts another ReadmeFragment into the container.
		transaction.add(R.id.fragment_container, new ReadmeFragment());
		transaction.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (MenuFragmentHelper.dismissMenuFragment(this)) {
				finish();
			}
		} else {
			// Any item but Home opens the menu fragment.
			MenuFragmentHelper.showMenuFragment(this);
		}
		return true;
	}
}
