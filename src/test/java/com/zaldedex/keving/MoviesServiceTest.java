/*
 * Drives MoviesService's wallpaper engine against a 64x48 bitmap. ShadowEngine swaps the system's
 * engine hooks for static fields, so each test can set preview mode and a mocked holder whose
 * lockCanvas draws into that bitmap. Setup creates the engine, cancels its timer so frames advance
 * only when a test runs the timer task by hand, and sizes the surface. Tests then compare corner
 * pixels with drawable frames, check that teardown stops the timer, and read the ad loads logged
 * under tag AdController.
 */
package com.zaldedex.keving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MoviesServiceTest.ShadowEngine.class)
public class MoviesServiceTest {

	/** Plays the system's part, which attaches an engine to a preview or the home screen. */
	@Implements(WallpaperService.Engine.class)
	public static class ShadowEngine {
		/**
		 * Static, so every shadowed engine sees the same value; tests must set it before calling
		 * into the engine.
		 */
		static boolean preview;
		static SurfaceHolder holder;

		@Implementation
		protected boolean isPreview() {
			return preview;
		}

		@Implementation
		protected SurfaceHolder getSurfaceHolder() {
			return holder;
		}
	}

	/**
	 * Backs every canvas the mocked holder returns, so what the engine draws can be read back
	 * pixel by pixel.
	 */
	private final Bitmap screen = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
	private MoviesService service;
	private MoviesService.FerrariEngine engine;

	@Before
	public void start() {
		ShadowEngine.holder = mock(SurfaceHolder.class);
		when(ShadowEngine.holder.lockCanvas()).thenReturn(new Canvas(screen));
		service = Robolectric.setupService(MoviesService.class);
		engine = (MoviesService.FerrariEngine) service.onCreateEngine();
		engine.onCreate(ShadowEngine.holder);
		// Stops scheduled ticks from drawing while the test steps through frames itself.
		engine.mTimer.cancel();
		engine.onSurfaceChanged(ShadowEngine.holder, 0, 64, 48);
	}

	private void assertShows(int resId) {
		// Takes the frame's top-left pixel and requires both surface corners, (0,0) and (63,47),
		// to match it, which shows the frame was scaled over the whole surface.
		int colour = BitmapFactory.decodeResource(service.getResources(), resId).getPixel(0, 0);
		assertEquals(colour, screen.getPixel(0, 0));
		assertEquals(colour, screen.getPixel(63, 47));
	}

	@Test
	public void eachTickDrawsTheNextFrameOverTheWholeSurface() {
		for (int tick = 1; tick <= 22; tick++) {
			engine.mTimerTask.run();
			// Frames cycle through eleven consecutive drawable ids: tick 1 shows ferrari_00 + 1,
			// tick 10 shows + 10, tick 11 wraps back to ferrari_00, and 22 ticks cover two full
			// cycles.
			assertShows(R.drawable.ferrari_00 + tick % 11);
		}
	}

	@Test
	public void destroyingTheEngineStopsItsTimer() {
		MoviesService.FerrariEngine destroyed = (MoviesService.FerrariEngine) service.onCreateEngine();
		destroyed.onCreate(ShadowEngine.holder);
		destroyed.onDestroy();
		// Scheduling on a cancelled java.util.Timer throws IllegalStateException, which is how the
		// test sees that onDestroy cancelled it.
		assertThrows(IllegalStateException.class, () -> destroyed.mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
	}

	@Test
	public void becomingVisibleDrawsTheFirstFrame() {
		ShadowEngine.preview = true;
		engine.onVisibilityChanged(true);
		assertShows(R.drawable.ferrari_00);

		// Clearing the bitmap to 0 between steps makes each check see only the newest drawing.
		screen.eraseColor(0);
		ShadowEngine.preview = false;
		engine.onVisibilityChanged(true);
		assertShows(R.drawable.ferrari_00);

		screen.eraseColor(0);
		engine.onVisibilityChanged(false);
		// Becoming invisible must draw nothing, so the cleared pixel stays 0.
		assertEquals(0, screen.getPixel(0, 0));

		// With no canvas available, neither becoming visible nor a tick may post a null canvas
		// back to the holder.
		when(ShadowEngine.holder.lockCanvas()).thenReturn(null);
		engine.onVisibilityChanged(true);
		engine.mTimerTask.run();
		verify(ShadowEngine.holder, never()).unlockCanvasAndPost(null);
	}

	@Test
	public void creatingTheEngineLoadsTheNotificationAndIconAds() {
		// Setup's engine creation logs the notification load before the icon load.
		assertEquals(List.of("loadNotification NOTIFICATION_AD_ID", "loadIcon ICON_AD_ID"),
				adLoads());
	}

	/**
	 * Returns the message of every log line tagged AdController, in the order logged; ManifestTest
	 * reuses it.
	 */
	static List<String> adLoads() {
		List<String> loads = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdController")) {
			loads.add(item.msg);
		}
		return loads;
	}
}
