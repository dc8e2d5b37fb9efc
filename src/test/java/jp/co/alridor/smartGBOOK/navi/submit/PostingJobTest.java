/*
 * Robolectric tests of posting from the map. A tapped or long-pressed spot opens its panel, whose
 * post entry opens SubmitTraffic. An accident report, or a spot message from the Sns screens, then
 * reaches the local server's RoadTraffic list, which the tests read back. The helpers chain these
 * steps, and awaitDialog waits for the answer dialog that the post's submit thread produces. Every
 * test starts from an emptied post list, signed in and with a GPS fix, and the server is stopped
 * afterwards.
 */
package jp.co.alridor.smartGBOOK.navi.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryResultTabActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.PropertyDetails;
import jp.co.alridor.smartGBOOK.navi.screens.NaviScreensTestBase;
import naviengine.ShadowNaviRun;
import servicecenter.RoadTraffic;
import servicecenter.ServiceCenter;

/** J13: posting traffic information and a member's SNS message from the map, and the posts shown on the map. */
public class PostingJobTest extends NaviScreensTestBase {

	@Before
	public void signInAndFix() {
		// a fresh server: no posts of earlier tests on the map (a tap takes the nearest one)
		ReflectionHelpers.<List<?>>getStaticField(RoadTraffic.class, "POSTS").clear();
		signIn();
		gpsFix();
	}

	@After
	public void stopServer() {
		// Runs even after a failed test, so no server is left running.
		ServiceCenter.stop();
	}

	/** The map's "post here" opens the post screen; an accident on the shoulder reaches the server. */
	@Test
	public void trafficPostReachesServer() {
		int before = RoadTraffic.posts().size();
		RoadTraffic.Post sent = postAccident();
		// Each send adds exactly one post.
		assertEquals(before + 1, RoadTraffic.posts().size());
		// The wide 0.05-degree tolerance checks only the area; postedIconShownAndDeleted checks
		// the exact spot.
		assertEquals(35.68, Double.parseDouble(sent.latitude), 0.05);
		assertEquals("1", sent.substitute);
	}

	/**
	 * Posted icons switched on (the post asked it): the post stands at the tapped spot, not at the car;
	 * the scheduled refresh hands the server's posts to the map; the posted icon tapped there shows its
	 * detail button, whose detail shows the post, and releasing it deletes it on the server and from the map.
	 */
	@Test
	public void postedIconShownAndDeleted() throws InterruptedException {
		fix(35.6650, 139.7520); // the car well away from the tapped spot, Station Parking, which lies up and right of it
		RoadTraffic.Post sent = postAccident();
		String id = sent.id;
		// Within 0.00001 degrees, so the post carries the tapped spot's place and not the car's
		// fix at 35.6650, 139.7520.
		assertEquals(35.68000, Double.parseDouble(sent.latitude), 0.00001);
		assertEquals(139.76600, Double.parseDouble(sent.longitude), 0.00001);
		ShadowNaviRun engine = Shadow.extract(NaviRun.GetNaviRunObj());
		// the main looper stays still here (the list request after the post waits on it): the icon
		// comes from the scheduled refresh, every 5 s on the submit thread
		for (int i = 0; i < 150 && !engine.getGenreIcons().containsKey(id); i++) {
			Thread.sleep(100);
		}
		// The icon's second element is compared later with the detail's contributor name.
		Object[] icon = engine.getGenreIcons().get(id);
		assertNotNull("posted icon not on the map", icon);
		// back to the car (現在地), the icon at the tapped spot tapped
		map.findViewById(R.id.location).performClick();
		idle();
		// Back at the car, the same place is tapped again so the tap lands on the posted icon.
		tapMapAtPlace(35.68000, 139.76600);
		View detailButton = map.findViewById(R.id.btn_submit_info);
		assertEquals(View.VISIBLE, detailButton.getVisibility());
		detailButton.performClick();
		SubmitTrafficDetailInfo detail = open(map, SubmitTrafficDetailInfo.class);
		assertEquals(icon[1], ((TextView) detail.findViewById(R.id.tv_submit_traffic_detail_contribute_name)).getText().toString());
		detail.findViewById(R.id.title_area_right_text).performClick();
		// Up to 100 rounds of looper idle plus 50 ms while the release thread finishes the detail
		// screen.
		for (int i = 0; i < 100 && !detail.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle(); // the release runs on its own thread
			Thread.sleep(50);
		}
		assertTrue(detail.isFinishing());
		// No post with the released id may remain on the server.
		for (RoadTraffic.Post p : RoadTraffic.posts()) {
			assertFalse(p.id.equals(id));
		}
		// The icon must also be gone from the engine.
		assertFalse(engine.getGenreIcons().containsKey(id));
	}

	/** A spot tapped on the map (Station Parking, by Tokyo station) shows the spot's menu. */
	private void tapSpot() {
		tapMapAtPlace(35.68000, 139.76600);
		// The visible spot menu shows that the tap found Station Parking.
		assertEquals(View.VISIBLE, map.findViewById(R.id.map_detail_info_area).getVisibility());
	}

	/** The tapped spot's 投稿 (posted icons switched on when asked) opens the post screen for that place. */
	private SubmitTraffic postHere() {
		tapSpot();
		return postFromPanel();
	}

	/** The point panel's 投稿する opens the post screen for the spot's place. */
	private SubmitTraffic postFromPanel() {
		map.findViewById(R.id.menu_icon3).performClick();
		// Dialog 57 has to be answered before the post screen opens.
		shadowOf(map).getDialogById(57).findViewById(R.id.btn_1).performClick();
		SubmitTraffic post = open(map, SubmitTraffic.class);
		// The latitude extra is converted with MSToDegree and must lie within 0.0005 degrees of
		// the spot.
		assertEquals(35.68, CommonLib.MSToDegree(post.getIntent().getLongExtra("key_lat_for_submit_to_other_place", 0)),
				0.0005);
		return post;
	}

	/** A spot tapped on the map: its 詳細情報 opens the spot's detail, which shows its address and phone number. */
	@Test
	public void tappedSpotOpensDetail() {
		tapSpot();
		map.findViewById(R.id.menu_icon4).performClick();
		PropertyDetails detail = open(map, PropertyDetails.class);
		assertEquals("Station Parking", ((PoiBaseData) detail.getIntent().getSerializableExtra("poi_data")).m_sName);
		// The detail request's wait dialog must have closed before the page is read.
		assertFalse("still waiting for the detail", ShadowDialog.getLatestDialog().isShowing());
		ViewGroup content = (ViewGroup) detail.findViewById(R.id.contentView);
		StringBuilder page = new StringBuilder();
		// Only direct TextView children of contentView are read, one per line.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof TextView) {
				page.append(((TextView) content.getChildAt(i)).getText()).append('\n');
			}
		}
		assertTrue(page.toString(), page.indexOf("Tokyo Chiyoda-ku Marunouchi 1-9") >= 0);
		assertTrue(page.toString(), page.indexOf("0355550104") >= 0);
	}

	/**
	 * A long press on a spot (Station Parking), the car away from it, drops a pin there and gives the
	 * point panel, 詳細情報 off for the pin; its 投稿する keeps the post at the pin (where pressed, within
	 * a pixel of the spot), with the spot's address.
	 */
	@Test
	public void droppedPinPostedThere() {
		fix(35.6650, 139.7520);
		longPressMapAtPlace(35.68000, 139.76600);
		assertEquals(View.VISIBLE, map.findViewById(R.id.map_detail_info_area).getVisibility());
		// 詳細情報 (menu_icon4) is disabled for a pin.
		assertFalse(map.findViewById(R.id.menu_icon4).isEnabled());
		SubmitTraffic post = postFromPanel();
		assertEquals("Tokyo Chiyoda-ku Marunouchi 1-9", post.getIntent().getStringExtra("EXTRA_KEY_STR_SNS_ADDRESS"));
		RoadTraffic.Post sent = sendAccident(post);
		assertEquals(35.68000, Double.parseDouble(sent.latitude), 0.0005);
		assertEquals(139.76600, Double.parseDouble(sent.longitude), 0.0005);
	}

	/**
	 * A long press where no point stands drops a pin named 名称なし, the point panel without 詳細情報;
	 * its address search's wait dialog is closed, and a search hit brought to the map afterwards opens.
	 */
	@Test
	public void droppedPinWithoutAddressNamedNameNull() {
		fix(35.6650, 139.7520);
		longPressMapAtPlace(35.6700, 139.7400);
		assertEquals(View.VISIBLE, map.findViewById(R.id.map_detail_info_area).getVisibility());
		// Compared with the name_null resource, so the test follows that string.
		assertEquals(map.getString(R.string.name_null),
				((TextView) map.findViewById(R.id.cur_pos_name_land)).getText().toString());
		assertFalse(map.findViewById(R.id.menu_icon4).isEnabled());
		// The latest dialog is the address search's wait dialog, which must have closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		InquiryResultTabActivity hits = search("tokyo tower", InquiryResultTabActivity.class);
		ListView list = (ListView) hits.findViewById(R.id.scrollList);
		list.getAdapter().getView(0, null, list).findViewById(R.id.layout_body).performClick();
		toMap(hits);
		// A search hit brought to the map after the pin replaces the panel's name.
		assertEquals("Tokyo Tower", ((TextView) map.findViewById(R.id.cur_pos_name_land)).getText().toString());
	}

	/** Posts an accident on the shoulder from a tapped spot's 投稿; returns the post the server keeps. */
	private RoadTraffic.Post postAccident() {
		return sendAccident(postHere());
	}

	/** Posts an accident on the shoulder from the post screen; returns the post the server keeps. */
	private RoadTraffic.Post sendAccident(SubmitTraffic post) {
		post.findViewById(R.id.btn_submit_traffic_accident).performClick();
		idle();
		// Pressing btn_submit_dialog_1 in dialog 50 sends the report, and awaitDialog then waits
		// for its answer.
		shadowOf(post).getDialogById(50).findViewById(R.id.btn_submit_dialog_1).performClick();
		awaitDialog(post, SubmitTraffic.SUBMIT_TRAFFIC_DIALOG_CONNECTED, SubmitTraffic.SUBMIT_TRAFFIC_DIALOG_CONNECFAIL);
		List<RoadTraffic.Post> posts = RoadTraffic.posts();
		// The last post in the server list is taken as the one just sent.
		return posts.get(posts.size() - 1);
	}

	/** A tapped spot's post screen, then its middle tab: Spot 1. */
	private SubmitSns1 openSpot1() {
		SubmitTraffic traffic = postHere();
		traffic.findViewById(R.id.btn_tab_middle).performClick();
		return open(traffic, SubmitSns1.class);
	}

	/** A spot message: the edit screen refuses an empty text, the written one is posted with the comment. */
	@Test
	public void snsMessagePostedWithComment() {
		SubmitSns1 spots = openSpot1();
		// the last of the eight tiles (fireworks) takes room
		View tile = spots.findViewById(spots.getTypeArray()[7][SubmitSnsBaseActivity.RES_IDX_IMGBTN]);
		assertTrue(tile.getHeight() > 0);
		tile.performClick();
		// Peeked before open takes it, so the same intent can be handed back later with
		// receiveResult.
		Intent toEdit = shadowOf(spots).peekNextStartedActivity();
		SubmitSnsEditNew edit = open(spots, SubmitSnsEditNew.class);
		EditText body = (EditText) edit.findViewById(R.id.et_sns_edit_body);
		body.setText("");
		// An empty body keeps the post button disabled.
		assertFalse(edit.findViewById(R.id.btn_sns_submit).isEnabled());
		body.setText("Cherry blossoms in full bloom");
		assertTrue(edit.findViewById(R.id.btn_sns_submit).isEnabled());
		// the post button takes room and carries its label
		View submit = edit.findViewById(R.id.btn_sns_submit);
		assertTrue(submit.getHeight() > 0);
		assertEquals("投稿", ((TextView) submit.findViewById(R.id.btntxt_sns_submit)).getText().toString());
		submit.performClick();
		ShadowActivity result = shadowOf(edit);
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		shadowOf(spots).receiveResult(toEdit, Activity.RESULT_OK,
				result.getResultIntent());
		// 302 and 303 are the done and failed dialogs, in awaitDialog's argument order.
		awaitDialog(spots, 302, 303);
		List<RoadTraffic.Post> posts = RoadTraffic.posts();
		RoadTraffic.Post sent = posts.get(posts.size() - 1);
		assertEquals("35", sent.type);
		assertTrue(sent.comment, sent.comment.contains("Cherry blossoms in full bloom"));
	}

	/** The member leaves the screen while a spot message is posted: its answer shows on coming back. */
	@Test
	public void snsAnswerShownOnReturn() throws InterruptedException {
		SubmitSns1 spots = openSpot1();
		spots.findViewById(spots.getTypeArray()[7][SubmitSnsBaseActivity.RES_IDX_IMGBTN]).performClick();
		Intent toEdit = shadowOf(spots).peekNextStartedActivity();
		SubmitSnsEditNew edit = open(spots, SubmitSnsEditNew.class);
		((EditText) edit.findViewById(R.id.et_sns_edit_body)).setText("Cherry blossoms in full bloom");
		edit.findViewById(R.id.btn_sns_submit).performClick();
		int before = RoadTraffic.posts().size();
		shadowOf(spots).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		// onPause is called through reflection, so the screen is in its away state while the post
		// runs.
		ReflectionHelpers.callInstanceMethod(spots, "onPause");
		// the answer reaches the screen while it is away
		for (int i = 0; i < 200 && RoadTraffic.posts().size() == before; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// About 1 s more, so the answer reaches the screen while it is still paused.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		ReflectionHelpers.callInstanceMethod(spots, "onResume");
		// After onResume, the held answer must show as the done dialog.
		awaitDialog(spots, 302, 303);
	}

	/** Spot 1's right tab opens Spot 2; its last tile (outlet) takes room and opens the message for its category. */
	@Test
	public void spot2TileOpensMessage() {
		SubmitSns1 spot1 = openSpot1();
		spot1.findViewById(R.id.btn_tab_right).performClick();
		SubmitSns2 spot2 = open(spot1, SubmitSns2.class);
		View tile = spot2.findViewById(R.id.btn_submit_spot2_7);
		// A height above zero means the last tile takes room in the layout.
		assertTrue(tile.getHeight() > 0);
		tile.performClick();
		SubmitSnsEditNew edit = open(spot2, SubmitSnsEditNew.class);
		// The edit screen's category must equal the tile's label.
		assertEquals(((TextView) spot2.findViewById(R.id.tv_submit_spot2_7)).getText().toString(),
				((TextView) edit.findViewById(R.id.tv_sns_edit_category)).getText().toString());
	}

	/** Runs the main looper until the post's answer (done or failed dialog) arrives from the submit thread. */
	private static void awaitDialog(Activity screen, int done, int failed) {
		// Up to 200 rounds of looper idle plus 50 ms, about 10 s, ending as soon as either dialog
		// exists.
		for (int i = 0; i < 200 && shadowOf(screen).getDialogById(done) == null
				&& shadowOf(screen).getDialogById(failed) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// The interrupt becomes an unchecked exception because the helper declares none.
				throw new IllegalStateException(e);
			}
		}
		// The failed dialog is checked first, so a failed post reports "the post failed" rather
		// than a missing answer.
		assertNull("the post failed", shadowOf(screen).getDialogById(failed));
		assertNotNull("no answer to the post", shadowOf(screen).getDialogById(done));
	}
}
