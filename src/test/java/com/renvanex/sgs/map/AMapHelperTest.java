/*
 * Exercises the static AMapHelper commands against a fully set-up AppActivity under Robolectric.
 * It reads the results in three places: the SgsMapView that is the first child of the game's
 * overlay FrameLayout, the AMap camera and markers inside that view, and the calls recorded by
 * Cocos2dxEngine. AMapHelper keeps its data, location client and last fix in static fields, so
 * each test resets them and clears the engine record before opening the screen, then removes the
 * map and destroys the activity afterwards. Map work runs on the main looper and partly in real
 * time, so the helpers idle the looper, draw 100 ms frames, or sleep and poll until the camera or
 * a location fix settles.
 */
package com.renvanex.sgs.map;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import bf.sgs.hdexp.R;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.renvanex.sgs.map.model.AreaSortDataUser;
import com.renvanex.sgs.map.model.SgsMapData;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The map commands as the game's scripts call them, with the game screen open. */
@RunWith(RobolectricTestRunner.class)
public class AMapHelperTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private FrameLayout layer;

    @Before
    public void openTheGame() {
        // Static fields survive between tests in one JVM, so the engine's recorded calls, the map
        // data, the location client and the last fix are reset before each fresh activity.
        Cocos2dxEngine.clear();
        AMapHelper.sgsMapData = new SgsMapData();
        AMapHelper.mLocationClient = null;
        AMapHelper._MapLocation = null;
        open(null);
    }

    private void open(Bundle savedState) {
        controller = Robolectric.buildActivity(AppActivity.class);
        // A non-null bundle restores the activity from saved state, which is how the first test
        // checks what the map keeps across recreation.
        controller = savedState == null ? controller.setup() : controller.setup(savedState);
        activity = controller.get();
        // The overlay is the second child of the content view; map() expects the SgsMapView as
        // this layer's first child, and the layer must be empty after removal.
        layer = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
    }

    @After
    public void closeTheMap() {
        // The map is removed while the activity still exists. The lifecycle is then driven to
        // destroy, and the looper is idled so that posted teardown work runs before the next test
        // resets the static fields.
        AMapHelper.removeMapView();
        controller.pause().stop().destroy();
        idle();
    }

    @Test
    public void showHideAndRemoveTheMapScreenWhichTakesTheSavedState() throws Exception {
        // The argument becomes the left margin of the map's layout params, 40 here.
        AMapHelper.showMapView(40);
        idle();
        SgsMapView view = map();
        assertNotNull(view.getMapView().getMap());
        assertEquals(40, ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin);
        assertEquals(View.VISIBLE, view.getVisibility());

        AMapHelper.hideMapView();
        idle();
        assertEquals(View.GONE, view.getVisibility());
        AMapHelper.showMapView(0);
        idle();
        // Showing the map after hiding it reuses the same view instance instead of adding a second
        // one.
        assertSame(view, map());
        assertEquals(View.VISIBLE, view.getVisibility());

        AMapHelper.setData(2, sample("type2"));
        cameraAt(39.92, 116.46);
        Bundle saved = new Bundle();
        // State is saved while the map is still attached; the map is then removed and the layer
        // checked to be empty.
        controller.saveInstanceState(saved);
        AMapHelper.removeMapView();
        idle();
        assertEquals(0, layer.getChildCount());

        open(saved);
        // No setData is called after reopening, yet the camera is expected back at the same point
        // with zoom 12, within 0.01.
        AMapHelper.showMapView(0);
        idle();
        cameraAt(39.92, 116.46);
        assertEquals(12, amap().getCameraPosition().zoom, 0.01);
    }

    @Test
    public void dataFillsThePanelsThenDrawsTheRanking() throws Exception {
        openWithData();
        SgsMapView view = map();
        assertEquals("北京市 朝阳区", text(view.findViewById(R.id.gameLocationView), R.id.tvLocation));
        assertEquals("朝阳区争霸", text(view, R.id.tvActName));
        assertEquals("朝阳区争霸", text(view.findViewById(R.id.gameActLocationView), R.id.tvLocation));
        assertEquals("区域排行", text(view, R.id.tvActTitle));
        assertEquals(View.VISIBLE, view.findViewById(R.id.gameActivityView).getVisibility());
        ListView hot = view.findViewById(R.id.sgs_hot_areas_list1);
        // The sample data gives two hot areas, and the item at position 1 prints as the second
        // area's name.
        assertEquals(2, hot.getCount());
        assertEquals("上海市", hot.getItemAtPosition(1).toString());

        // Ranked users are found through the AreaSortDataUser index stored on each marker, so
        // markers for both rank 1 and rank 2 must have been drawn.
        assertNotNull(marker(1));
        assertNotNull(marker(2));
        assertTrue(near(39.92, 116.46, amap().getCameraPosition().target));
        assertEquals(12, amap().getCameraPosition().zoom, 0.01);
    }

    @Test
    public void activityModeSendsThePickedPlace() throws Exception {
        openWithData();
        AMapHelper.setActivityMode(true);
        // Three seconds of frames let the mode switch play out before the panel's visibility is
        // checked.
        frames(3000);
        assertTrue(AMapHelper.getActivityMode());
        View panel = map().findViewById(R.id.gameActLocationView);
        assertEquals(View.VISIBLE, panel.getVisibility());

        click(panel.findViewById(R.id.btnLocation));
        JSONObject picked = event("AMAP_ACT_LOCATION_SET_CLICK");
        assertEquals("110105", picked.getString("adcode"));
        // The picked place is the camera's target at click time, compared within 0.005 degrees.
        assertTrue(near(picked.getDouble("latitude"), picked.getDouble("longitude"), amap().getCameraPosition().target));

        AMapHelper.setActivityMode(false);
        assertFalse(AMapHelper.getActivityMode());
    }

    @Test
    public void activityModeBeforeTheRankingPlaysItsIntro() throws Exception {
        AMapHelper.showMapView(0);
        idle();
        // Only the type1 data is given here, so activity mode is switched on before any ranking
        // exists.
        AMapHelper.setData(1, sample("type1"));
        frames(1000);
        AMapHelper.setActivityMode(true);
        frames(3000);
        assertTrue(AMapHelper.getActivityMode());
        assertEquals(View.VISIBLE, map().findViewById(R.id.gameActLocationView).getVisibility());
    }

    @Test
    public void aNewGameScreenGetsTheMapItsDataAndFixesAgain() throws Exception {
        AMapHelper.showMapView(0);
        AMapHelper.initLocation();
        idle();
        // The first game screen is destroyed while its map and location client exist, so the new
        // screen has to take them over.
        controller.pause().stop().destroy();
        idle();

        open(null);
        AMapHelper.showMapView(0);
        idle();
        AMapHelper.setData(1, sample("type1"));
        frames(1000);
        assertEquals("北京市 朝阳区", text(map().findViewById(R.id.gameLocationView), R.id.tvLocation));

        AMapHelper.removeMapView();
        // After the map is removed, location is started again and a fix must still reach
        // getMyLocationInfo.
        AMapHelper.initLocation();
        enableGps();
        giveAFix(() -> AMapHelper.getMyLocationInfo() != null);
        assertNotNull(AMapHelper.getMyLocationInfo());
    }

    @Test
    public void centresOnARankedUserAndOnOneself() throws Exception {
        openWithData();
        AMapHelper.locationSelf();
        idle();
        // Centring on oneself moves the camera to 39.90,116.42 even though no GPS fix has been
        // given; the fix helper uses 39.92,116.46.
        assertTrue(near(39.90, 116.42, amap().getCameraPosition().target));

        AMapHelper.locationUser(1);
        idle();
        assertTrue(near(39.95, 116.43, amap().getCameraPosition().target));
        // Centring on a ranked user also lifts that user's marker to z-index 9999.
        assertEquals(9999, marker(1).getZIndex(), 0);
    }

    @Test
    public void locationInfoIsTheLastFixAndNullWithoutOne() throws Exception {
        AMapHelper.initLocation();
        // Neither permission nor the GPS provider has been granted yet, so three seconds of frames
        // must leave no info, and none is reported as null.
        frames(3000);
        assertNull(AMapHelper.getMyLocationInfo());

        enableGps();
        giveAFix(() -> AMapHelper.getMyLocationInfo() != null);
        // Once a fix arrives, the info is a JSON string that carries the fix helper's coordinates
        // within 0.01 degrees and the gps provider name.
        JSONObject info = new JSONObject(AMapHelper.getMyLocationInfo());
        assertEquals("gps", info.getString("provider"));
        assertEquals(39.92, info.getDouble("latitude"), 0.01);
        assertEquals(116.46, info.getDouble("longitude"), 0.01);
        // All fifteen keys must be present, although the simulated fix sets only its coordinates,
        // accuracy and times.
        for (String key : new String[]{"adcode", "location_detail", "building_id", "country", "province", "city",
                "citycode", "district", "floor", "street", "street_num", "poi_name", "aoi_name", "altitude", "bearing"}) {
            assertTrue(key, info.has(key));
        }
    }

    @Test
    public void screenShotReachesTheGameWithThePicture() throws Exception {
        AMapHelper.showMapView(0);
        idle();
        AMapHelper.getMapScreenShot(7);
        frames(100);
        JSONObject shot = event("AMAP_MAP_SCREEN_SHOT_COMPLETED");
        // The index passed in comes back in the event, and the data field is a Base64 PNG that
        // decodes to a picture as wide as the map view.
        assertEquals(7, shot.getInt("index"));
        byte[] png = Base64.decode(shot.getString("data"), Base64.DEFAULT);
        assertTrue(png.length > 0);
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotNull(picture);
        assertEquals(map().getMapView().getWidth(), picture.getWidth());
    }

    @Test
    public void mapEventsReachTheGame() throws Exception {
        openWithData();
        frames(100);
        assertNotNull(event("AMAP_MAP_LOADED"));

        click(map().findViewById(R.id.backButton));
        assertNotNull(event("AMAP_CLOSE_VIEW"));

        click(map().findViewById(R.id.gameActivityView));
        assertEquals("110105", event("AMAP_OPEN_ACTIVITY").getString("adcode"));

        ListView hot = map().findViewById(R.id.sgs_hot_areas_list1);
        // The list's header layout is clicked before the item at position 1; the event then
        // reports that area's adcode, its center as a "longitude,latitude" string, and its name.
        click(map().findViewById(R.id.sgs_hot_areas_up_lo));
        hot.performItemClick(null, 1, 1);
        JSONObject area = event("AMAP_HOT_LIST_CHANGED");
        assertEquals(310000, area.getInt("adcode"));
        assertEquals("121.472644,31.231706", area.getString("center"));
        assertEquals("上海市", area.getString("itemname"));

        tap(marker(1));
        // Tapping marker 1 reports that ranked user's nickname, and its latitude within 1e-9.
        JSONObject person = event("AMAP_SHOW_PERSONAL_INFO");
        assertEquals("张三", person.getString("nickname"));
        assertEquals(39.95, person.getDouble("latitude"), 1e-9);
    }

    @Test
    public void locationEventsNeedAFix() throws Exception {
        openWithData();
        ShadowToast.reset();
        click(map().findViewById(R.id.gameLocationView).findViewById(R.id.btnLocation));
        // With no fix, the panel's location button shows this toast instead of sending an event.
        assertEquals("请前往设备的【设置】中，打开定位服务", ShadowToast.getTextOfLatestToast());
        // With no fix, the location button asks for one again instead of reporting.
        click(map().findViewById(R.id.locationButton));
        // Only one event has been recorded, so neither click sent one.
        assertEquals(1, events().size());

        // The map is removed and shown again after GPS is enabled, so the new map view starts with
        // the provider on; the fix helper keeps running until that view has a location.
        AMapHelper.removeMapView();
        enableGps();
        AMapHelper.showMapView(0);
        giveAFix(() -> map().getMyLocation() != null);
        click(map().findViewById(R.id.locationButton));
        // With a fix, the location button reports the current position, and the panel button sends
        // its set-click event.
        JSONObject current = event("AMAP_LOCATION_CURRENT");
        assertEquals(39.92, current.getDouble("latitude"), 0.01);
        click(map().findViewById(R.id.gameLocationView).findViewById(R.id.btnLocation));
        assertNotNull(event("AMAP_LOCATION_SET_CLICK"));
    }

    @Test
    public void toastAndResultPassTheirTextOn() throws Exception {
        AMapHelper.showToastInfo("已领取");
        idle();
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());

        // Results are forwarded to the game's onExcuteHandlerResult with "3" as the first argument
        // and the JSON unchanged, the same channel that events() reads.
        AMapHelper.onExcuteResult("{\"name\":\"AMAP_RESULT\"}");
        idle();
        Cocos2dxEngine.Message result = Cocos2dxEngine.getMessages().get(0);
        assertEquals("onExcuteHandlerResult", result.method);
        assertEquals("3", result.args[0]);
        assertEquals("{\"name\":\"AMAP_RESULT\"}", result.args[1]);
    }

    private void openWithData() throws Exception {
        AMapHelper.showMapView(0);
        idle();
        AMapHelper.setData(1, sample("type1"));
        AMapHelper.setData(2, sample("type2"));
        frames(1000);
        cameraAt(39.92, 116.46);
    }

    private SgsMapView map() {
        return (SgsMapView) layer.getChildAt(0);
    }

    private AMap amap() {
        return map().getMapView().getMap();
    }

    private Marker marker(int index) {
        for (Marker marker : amap().getMapScreenMarkers()) {
            if (marker.getObject() instanceof AreaSortDataUser && ((AreaSortDataUser) marker.getObject()).getIndex() == index) {
                return marker;
            }
        }
        return null;
    }

    /** Runs the screen for the given time, drawing a frame every 100 ms as a device would. */
    private void frames(long millis) {
        // Each pass measures and lays out the window at a fixed 480 × 800, draws it into a
        // throwaway bitmap, and advances the looper 100 ms. A remainder rounds up to a full pass,
        // so 1000 ms gives ten frames and 150 ms gives two.
        for (long t = 0; t < millis; t += 100) {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Draws frames until the camera rests, as the map animates in real time, and checks where. */
    private void cameraAt(double latitude, double longitude) throws InterruptedException {
        CameraPosition last = null;
        // Stops once two reads 100 ms apart give the same position within 0.005 degrees of the
        // target, or after 100 tries. The real sleep lets the map's own animation move, and the
        // assertion after the loop fails if the camera never got there.
        for (int i = 0; i < 100 && !(amap().getCameraPosition().equals(last) && near(latitude, longitude, last.target)); i++) {
            last = amap().getCameraPosition();
            Thread.sleep(100);
            frames(100);
        }
        assertTrue(near(latitude, longitude, amap().getCameraPosition().target));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enableGps() {
        shadowOf(activity).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Sets a GPS fix through the framework's location manager until AMap has taken it. */
    private void giveAFix(BooleanSupplier taken) throws Exception {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Up to 100 tries. Each builds a fresh fix stamped with the current wall and elapsed
        // times, then sleeps 100 ms and advances the looper one second.
        for (int i = 0; i < 100 && !taken.getAsBoolean(); i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.92);
            fix.setLongitude(116.46);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Taps the view after the map's shared 500 ms click guard has passed. */
    private void click(View view) throws InterruptedException {
        // Waiting 510 ms clears the 500 ms guard with 10 ms to spare. performClick returns true
        // only when a click listener is attached, so the assertion also checks that the view has
        // one.
        Thread.sleep(510);
        assertTrue(view.performClick());
        idle();
    }

    private void tap(Marker marker) throws InterruptedException {
        Thread.sleep(510);
        // The marker's map position is projected to screen pixels, and a down and up pair 50 ms
        // apart is sent 5 px above that point; 500 ms of frames then let the map handle the tap.
        android.graphics.Point at = amap().getProjection().toScreenLocation(marker.getPosition());
        View mapView = map().getMapView();
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at.x, at.y - 5, 0));
        mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, at.x, at.y - 5, 0));
        frames(500);
    }

    /** The map events the game got, once the GL thread has run what was posted to it. */
    private List<JSONObject> events() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // Waiting up to 5 s for this task, and failing otherwise, lets GL work queued before it
        // run before the engine's messages are read.
        activity.runOnGLThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        List<JSONObject> events = new ArrayList<>();
        for (Cocos2dxEngine.Message message : Cocos2dxEngine.getMessages()) {
            // Only onExcuteHandlerResult calls whose first argument is "3" are map events, and
            // their second argument is the event JSON.
            if (message.method.equals("onExcuteHandlerResult") && message.args[0].equals("3")) {
                events.add(new JSONObject(message.args[1]));
            }
        }
        return events;
    }

    private JSONObject event(String name) throws Exception {
        for (JSONObject event : events()) {
            if (event.getString("name").equals(name)) {
                return event;
            }
        }
        // On a miss, the failure message lists every event received, read again.
        throw new AssertionError(name + " not in " + events());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean near(double latitude, double longitude, LatLng at) {
        // Both axes must be within 0.005 degrees: 39.924 against 39.92 passes, and 39.926 fails.
        return Math.abs(at.latitude - latitude) < 0.005 && Math.abs(at.longitude - longitude) < 0.005;
    }

    private static String sample(String name) {
        InputStream in = AMapHelperTest.class.getResourceAsStream("/map/" + name + ".json");
        // The \A delimiter makes the whole stream one token, so next returns the full text of
        // /map/<name>.json. If the resource is missing, the stream is null and constructing the
        // Scanner fails.
        return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
    }
}
