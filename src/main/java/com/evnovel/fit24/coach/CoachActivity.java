/*
 * Hosts every page of the coach flow in one fragment container and picks the page either from an
 * EXTRA_TYPE ordinal or, without one, from the user's advisor status. Pages move on by finishing
 * this activity and starting a new one with another PageType ordinal, so each instance shows one
 * page. The static advisorName and introducerName carry values between those instances and the
 * tasks that set them. When AdvisorApi.checkReady passes, status is fetched on a worker thread
 * under a progress dialog; otherwise showAdvisorFragment reads the stored status at once.
 */
package com.evnovel.fit24.coach;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.MenuFragmentHelper;
import com.evnovel.fit24.R;
import com.evnovel.fit24.records.AdvisorApi;

import java.util.HashMap;
import java.util.Map;

public class CoachActivity extends SherlockFragmentActivity {
	/**
	 * Intent extra holding a PageType ordinal; the -1 default from getIntExtra means none was
	 * given.
	 */
	public static String EXTRA_TYPE = "intent_type";
	/**
	 * Stays null when the activity was started without EXTRA_TYPE.
	 */
	PageType type;

	/**
	 * Shared with the lookup and match pages; AdvisorLookupTask stores the looked-up name here in
	 * upper case.
	 */
	public static String advisorName = "";
	public static String introducerName = "";
	
	public static boolean readmeEnabled = true;

	// 预先展示面板
	public void showAdvisorFragment() {
		
		// loadCoachStatus fills info and returns the status mode; only the mode is used here.
		Map info = new HashMap();
		String mode = AdvisorApi.loadCoachStatus(this, info);
		
		// 用户状态判断
		BaseFragment fragment = new CoachViewFragment();
		// Null, unknown and relieveRequested modes all keep the coach-code page; assignRequested
		// and formFilled share CoachBackwardFragment.
		if (mode == null || "noAdvisor".equals(mode)) {
			fragment = new CoachViewFragment();
		} else if ("assignRequested".equals(mode)) {
			fragment = new CoachBackwardFragment();
		} else if ("appointRequested".equals(mode)) {
			// 已提交申请，等待受理
			fragment = new CoachApplyWaitingFragment(this);
		} else if ("formFilled".equals(mode)) {
			fragment = new CoachBackwardFragment();
		} else if ("hasAdvisor".equals(mode)) {
			fragment = new CoachApplyResultFragment(this);
		} else if ("relieveRequested".equals(mode)) {
			fragment = new CoachViewFragment();
		}
				
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.fragment_container, fragment);

		transaction.commit();		
	}	
	
	@Override
	public void onBackPressed() {
		// From the match readme, back reopens the match page as a new activity before the default
		// back handling runs.
		if (type == PageType.TYPE_MATCH_README) {
			// 返回到匹配资料
			Intent i = new Intent(this, CoachActivity.class);
			i.putExtra(EXTRA_TYPE, PageType.TYPE_COACH_MATCH.ordinal());
			finish();
			startActivity(i);
		}
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		BaseFragment fragment = null;
		Intent intent = getIntent();
		int intentType = intent.getIntExtra(EXTRA_TYPE, -1);
		if (intentType == -1) {
			// 判断登录等必要条件
			// A recreated activity keeps the page it restored.
			if (savedInstanceState == null && AdvisorApi.checkReady(this)) {
				// 后台加载必要资料
				ProgressDialog progressDialog = ProgressDialog.show(this,
						getString(R.string.loading),
						getString(R.string.please_wait));
				new Thread(new StatusLoadTask(this, progressDialog)).start();
			} else if (savedInstanceState == null) {
				showAdvisorFragment();										
			}			
		} else {
			// Ordinals come from PageType.ordinal() in the launching page; a value outside the
			// enum's range would throw here.
			this.type = PageType.values()[intentType];
			switch (this.type) {
			case TYPE_NONE:
				fragment = new CoachViewFragment();
				break;
			case TYPE_README:
				fragment = new CoachReadmeFragment();
				break;
			case TYPE_MATCH_README:
				fragment = new CoachMatchReadmeFragment();
				break;
			case TYPE_BASIC:
				fragment = new CoachBasicFragment(this);
				break;
			case TYPE_COMM:
				fragment = new CoachApplyCommFragment(this);
				break;
			case TYPE_EMAIL:
				fragment = new CoachApplyEmailFragment(this);
				break;
			case TYPE_EMAIL_FILLED:
				fragment = new CoachApplyEmailFilledFragment(this);
				break;
			case TYPE_RESULT:
				fragment = new CoachApplyResultFragment(this);
				break;
			// The match page reuses CoachBasicFragment, the same fragment as TYPE_BASIC.
			case TYPE_COACH_MATCH:
				fragment = new CoachBasicFragment(this);
				break;
			case TYPE_WAIT_COACH:
				fragment = new CoachApplyWaitingFragment(this);
				break;
			case TYPE_FAIL:
				fragment = new CoachApplyFailFragment(this);
				break;
			}
			
			// The fragment is added only when the layout has the container, and not over the page a
			// recreated activity restored.
			if (findViewById(R.id.fragment_container) != null && savedInstanceState == null) {
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.add(R.id.fragment_container, fragment, "init");
				transaction.commit();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button finishes the activity only when dismissMenuFragment returns true; every
		// other item opens the menu fragment.
		if (item.getItemId() == android.R.id.home) {
			if (MenuFragmentHelper.dismissMenuFragment(this)) {
				finish();				
			}
		} else {
			MenuFragmentHelper.showMenuFragment(this);
		}
		// Always reports the item as handled.
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
