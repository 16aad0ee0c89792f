package com.evnovel.fit24.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evnovel.fit24.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The online coach through CoachActivity's pages against the stand-in server. Without an account
 * the app's deviceId is "", so the server keeps this device under "".
 */
@RunWith(RobolectricTestRunner.class)
public class CoachActivityTest {
	StubServer server;
	Map<String, Object> state;
	Application app;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		// Points the app at this test's server before any page is opened.
		System.setProperty("fit24.server", server.url());
		// This map is the server's record for device "". Tests write status and advisorId into it
		// and read back what the pages sent.
		state = server.device("").state;
		app = RuntimeEnvironment.getApplication();
		// process-wide page data outlives a test
		CoachFragment.infoCache = null;
		CoachActivity.advisorName = "";
		CoachActivity.introducerName = "";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Tries up to 200 times with 50 ms sleeps, about ten seconds, and fails if the condition never
	 * holds. Each round idles the main looper so results posted from background work get
	 * delivered.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** Opens the coach from home (no page type): the page comes from the fetched status. */
	CoachActivity start() throws Exception {
		CoachActivity a = Robolectric.buildActivity(CoachActivity.class).setup().get();
		// Waits until the fetched status has put a page into the container.
		await(() -> top(a) != null);
		return a;
	}

	static CoachActivity open(Intent intent) {
		CoachActivity a = Robolectric.buildActivity(CoachActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The next page the activity started, checked to be of the given type, opened. */
	static CoachActivity next(Activity a, PageType type) throws Exception {
		Intent[] started = {null};
		// getNextStartedActivity consumes the intent, so the lambda stores it in an array for use
		// after the wait.
		await(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		// An absent extra reads -1, which matches no page ordinal.
		assertEquals(type.ordinal(), started[0].getIntExtra(CoachActivity.EXTRA_TYPE, -1));
		return open(started[0]);
	}

	static Fragment top(CoachActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the dialog after a progress dialog and gives its message. */
	static String awaitDialog() throws Exception {
		// A ProgressDialog is itself an AlertDialog, so the wait ends once the latest dialog is no
		// longer a progress dialog.
		await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Fills the basic form, the birthday through the date picker (today). */
	static CoachActivity fillBasic(CoachActivity a) throws Exception {
		type(a, R.id.ccab_first_name, "Mary");
		type(a, R.id.ccab_last_name, "Chen");
		click(a, R.id.ccab_birthday);
		click(a, R.id.dtd_ok);
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), text(a, R.id.ccab_birthday));
		type(a, R.id.ccab_tall, "160");
		type(a, R.id.ccab_weight, "58");
		a.findViewById(R.id.ccab_female).performClick();
		click(a, R.id.cca_btn_2);
		return next(a, PageType.TYPE_COMM);
	}

	static void fillComm(CoachActivity a) {
		type(a, R.id.ccac_mobile, "0922333444");
		type(a, R.id.ccac_email, "mary@mail.example");
		type(a, R.id.ccac_city, "Taipei");
		click(a, R.id.cca_btn_2);
	}

	/** Ticks the readme's box and sends; without the tick it only asks for it. */
	static void agree(Activity a) {
		click(a, R.id.ccah_btn_2);
		assertEquals(a.getString(R.string.err_need_check),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((CheckBox) a.findViewById(R.id.ccah_checkbox)).setChecked(true);
		click(a, R.id.ccah_btn_2);
	}

	static WebView webDialog() {
		ViewGroup layout = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		return (WebView) layout.getChildAt(0);
	}

	/**
	 * Operator calls act on device "" (the empty deviceId) and must answer 200.
	 */
	void operator(String query) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/_operator?deviceId=&" + query)
				.openConnection();
		c.setRequestMethod("POST");
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void statusChoosesThePage() throws Exception {
		// Each row pairs a status with the first page it should show; null leaves status unset.
		// Statuses carry from one row to the next, and relieveRequested leads back to the view
		// page.
		Object[][] pages = {{null, CoachViewFragment.class},
				{"assignRequested", CoachBackwardFragment.class},
				{"formFilled", CoachBackwardFragment.class},
				{"appointRequested", CoachApplyWaitingFragment.class},
				{"hasAdvisor", CoachApplyResultFragment.class},
				{"relieveRequested", CoachViewFragment.class}};
		state.put("advisorId", "C002");
		for (Object[] page : pages) {
			if (page[0] != null) {
				state.put("status", page[0]);
			}
			CoachActivity a = start();
			assertEquals(String.valueOf(page[0]), page[1], top(a).getClass());
		}
	}

	@Test
	public void chooseCoachByIdUpToWaiting() throws Exception {
		CoachActivity a = start();
		type(a, R.id.cv_coach_id, "c001");
		click(a, R.id.cv_lookup);
		// The id is typed in lower case; the waiting page later shows it as C001.
		assertEquals("Is Lee your coach?", awaitDialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		a = next(a, PageType.TYPE_COACH_MATCH);
		assertEquals("Coach ID: c001", text(a, R.id.ccab_coach_id));
		a = fillBasic(a);
		fillComm(a);
		a = next(a, PageType.TYPE_MATCH_README);
		assertTrue(text(a, R.id.ccah_desc).contains("coach LEE (ID c001)"));
		agree(a);

		a = next(a, PageType.TYPE_WAIT_COACH);
		assertEquals("appointRequested", state.get("status"));
		Map form = (Map) state.get("form");
		assertEquals("c001", form.get("advisorId"));
		assertEquals("Mary", form.get("firstname"));
		assertEquals("female", form.get("gender"));
		assertEquals("0922333444", form.get("mobile"));
		assertEquals("C001\tAnna Lee", text(a, R.id.cw_coach_name));
	}

	@Test
	public void basicFormChecks() throws Exception {
		CoachActivity a = open(new Intent(app, CoachActivity.class)
				.putExtra(CoachActivity.EXTRA_TYPE, PageType.TYPE_BASIC.ordinal()));
		type(a, R.id.ccab_last_name, "Chen");
		click(a, R.id.cca_btn_2);
		assertEquals("Please fill in First name.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		type(a, R.id.ccab_first_name, "Mary");
		((Button) a.findViewById(R.id.ccab_birthday)).setText("20230231");
		type(a, R.id.ccab_tall, "160");
		type(a, R.id.ccab_weight, "58");
		a.findViewById(R.id.ccab_male).performClick();
		click(a, R.id.cca_btn_2);
		assertEquals(a.getString(R.string.cae_error_birthday_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A rejected form starts no next page.
		assertNull(shadowOf(a).getNextStartedActivity());

		// the contact step needs a mobile number
		a = open(new Intent(app, CoachActivity.class)
				.putExtra(CoachActivity.EXTRA_TYPE, PageType.TYPE_COMM.ordinal()));
		click(a, R.id.cca_btn_2);
		assertEquals("Please fill in Mobile phone.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void applyWithoutIdUpToQuestionnaire() throws Exception {
		// A stored advisorId must not carry into a request without an ID: the basic page shows an
		// empty Coach ID.
		app.getSharedPreferences("per_info.pref", 0).edit().putString("advisorId", "C002").commit();
		CoachActivity a = start();
		click(a, R.id.cv_apply);
		a = next(a, PageType.TYPE_README);
		agree(a);
		a = next(a, PageType.TYPE_BASIC);
		assertEquals("Coach ID: ", text(a, R.id.ccab_coach_id));
		a = fillBasic(a);
		fillComm(a);

		a = next(a, PageType.TYPE_EMAIL);
		assertEquals("assignRequested", state.get("status"));
		assertEquals("Taipei", ((Map) state.get("form")).get("city"));
		click(a, R.id.ccae_open);
		WebView web = webDialog();
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.url() + "/_operator/questionnaire"));

		// the user sends the questionnaire; its answer page closes the window
		HttpURLConnection c = (HttpURLConnection) new URL(url + "&answer=Lose+5+kg").openConnection();
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("window.close()"));
		}
		// Robolectric's WebView runs no script, so the window.close() from the answer page is
		// delivered by calling onCloseWindow.
		shadowOf(web).getWebChromeClient().onCloseWindow(web);
		CoachActivity page = a;
		await(() -> top(page) instanceof CoachBackwardFragment);
		assertEquals("formFilled", state.get("status"));
	}

	@Test
	public void waitingPage() throws Exception {
		state.put("status", "appointRequested");
		state.put("advisorId", "C001");
		state.put("url", server.url() + "/_operator/questionnaire?deviceId=");
		CoachActivity a = start();
		assertEquals("C001\tAnna Lee", text(a, R.id.cw_coach_name));
		assertEquals("0911000001", text(a, R.id.cw_phone));
		assertEquals("anna.lee@coach.example", text(a, R.id.cw_email));
		assertEquals(View.GONE, a.findViewById(R.id.cw_reapply).getVisibility());
		click(a, R.id.cw_link);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0911000001", call.getDataString());
		click(a, R.id.cw_survey);
		assertEquals(state.get("url"), shadowOf(webDialog()).getLastLoadedUrl());

		// three days later without an answer
		app.getSharedPreferences("per_info.pref", 0).edit()
				.putLong("waiting_time", System.currentTimeMillis() - 73 * 3600000L).commit();
		a = start();
		assertEquals(View.VISIBLE, a.findViewById(R.id.cw_reapply).getVisibility());
		assertTrue(text(a, R.id.cw_no_res).startsWith("Anna Lee has not answered"));
		click(a, R.id.cw_reapply);
		next(a, PageType.TYPE_COACH_MATCH);
	}

	@Test
	public void resultPageAndRelieve() throws Exception {
		state.put("status", "appointRequested");
		state.put("advisorId", "C002");
		state.put("url", server.url() + "/_operator/questionnaire?deviceId=");
		// The operator accepts before the app opens, so the result page shows the coach.
		operator("action=accept");
		CoachActivity a = start();
		assertEquals("Your coach is Ben Wong.", text(a, R.id.ccar_desc));
		assertEquals("C002", text(a, R.id.ccar_id));
		assertEquals("ben.wong@coach.example", text(a, R.id.ccar_email));
		click(a, R.id.ccar_link);
		assertEquals("tel:0911000002", shadowOf(a).getNextStartedActivity().getDataString());
		click(a, R.id.cr_survey);
		assertEquals(state.get("url"), shadowOf(webDialog()).getLastLoadedUrl());

		// OK without the tick keeps the coach
		click(a, R.id.ccar_relieve);
		// The box is not ticked, so OK must leave the status at hasAdvisor.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hasAdvisor", state.get("status"));
		click(a, R.id.ccar_relieve);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) shadowOf(confirm).getView()).setChecked(true);
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		CoachActivity page = a;
		await(() -> top(page) instanceof CoachViewFragment);
		assertEquals("noAdvisor", state.get("status"));
	}

	@Test
	public void refusedAppointmentShowsFailPage() throws Exception {
		operator("action=refuse&reason=Fully+booked+this+month");
		app.getSharedPreferences("per_info.pref", 0).edit().putString("advisorId", "C001").commit();
		start();
		CoachActivity a = open(new Intent(app, CoachActivity.class)
				.putExtra(CoachActivity.EXTRA_TYPE, PageType.TYPE_COMM.ordinal()));
		fillComm(a);
		a = next(a, PageType.TYPE_MATCH_README);
		agree(a);
		a = next(a, PageType.TYPE_FAIL);
		assertEquals("Fully booked this month", text(a, R.id.ccaf_msg));
		click(a, R.id.ccaf_back);
		next(a, PageType.TYPE_NONE);
	}

	@Test
	public void unknownCoachAndServerDown() throws Exception {
		CoachActivity a = start();
		type(a, R.id.cv_coach_id, "X999");
		click(a, R.id.cv_lookup);
		assertEquals(a.getString(R.string.coach_err), awaitDialog());

		// With the server stopped, the same lookup gives the network error instead of the
		// unknown-coach one.
		server.stop();
		click(a, R.id.cv_lookup);
		assertEquals(a.getString(R.string.network_err), awaitDialog());

		// a match request that cannot reach the server stays on the readme with a notice
		CoachFragment.infoCache = new java.util.HashMap();
		a = open(new Intent(app, CoachActivity.class)
				.putExtra(CoachActivity.EXTRA_TYPE, PageType.TYPE_MATCH_README.ordinal()));
		((CheckBox) a.findViewById(R.id.ccah_checkbox)).setChecked(true);
		click(a, R.id.ccah_btn_2);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.network_err), ShadowToast.getTextOfLatestToast());
		// The failed send keeps the readme open instead of finishing it.
		assertFalse(a.isFinishing());
	}

	@Test
	public void pagesRebuiltInANewProcessReadTheSavedForm() throws Exception {
		// These preferences stand for a form filled in during an earlier process.
		app.getSharedPreferences("per_info.pref", 0).edit().putString("advisorId", "c001")
				.putString("firstname", "Mary").commit();
		// no page was built through a Context constructor in this process
		CoachActivity a = open(new Intent(app, CoachActivity.class)
				.putExtra(CoachActivity.EXTRA_TYPE, PageType.TYPE_MATCH_README.ordinal()));
		assertTrue(text(a, R.id.ccah_desc).contains("(ID c001)"));
		// With infoCache cleared, the basic page must take the first name from the preferences.
		CoachFragment.infoCache = null;
		a.getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, new CoachBasicFragment()).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		assertEquals("Mary", text(a, R.id.ccab_first_name));

		// a recreated coach shows the page it restored, alone
		ActivityController<CoachActivity> c = Robolectric.buildActivity(CoachActivity.class,
				new Intent(app, CoachActivity.class).putExtra(CoachActivity.EXTRA_TYPE, PageType.TYPE_BASIC.ordinal())).setup();
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// One child only: the restored fragment must not be added a second time on top of itself.
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.fragment_container)).getChildCount());
		assertEquals("Mary", text(c.get(), R.id.ccab_first_name));
	}

	@Test
	public void weightFromTheTargetKeepsAPointInADecimalCommaLocale() {
		// The default locale is process-wide, so it is put back in finally.
		Locale locale = Locale.getDefault();
		// In Germany 55.5 formats as "55,5"; the weight field must still show a point.
		Locale.setDefault(Locale.GERMANY);
		try {
			app.getSharedPreferences("data.pref", 0).edit().putFloat("target_kg", 55.5f).commit();
			CoachActivity a = open(new Intent(app, CoachActivity.class)
					.putExtra(CoachActivity.EXTRA_TYPE, PageType.TYPE_BASIC.ordinal()));
			assertEquals("55.5", text(a, R.id.ccab_weight));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
