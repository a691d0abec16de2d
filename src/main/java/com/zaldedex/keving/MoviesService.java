/*
 * Runs a live wallpaper whose engine shows an eleven-frame slideshow of drawable resources,
 * stretched to fill the surface. When an engine is created it starts two AdController requests
 * (notification and icon) and a Timer that advances one frame every five seconds on the Timer's
 * own thread. Becoming visible repaints the first frame at once. The engine's holder and canvas
 * fields are shared between the timer task and the visibility callback. Frames are scaled to the
 * width and height last reported by onSurfaceChanged, and onDestroy cancels the timer.
 */
package com.zaldedex.keving;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.pad.android.xappad.AdController;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MoviesService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new FerrariEngine();
	}

	class FerrariEngine extends Engine {
		private int width;
		private int height;
		private int count;

		private Bitmap mBackground;
		private Bitmap logo;
		private SurfaceHolder holder;
		private Canvas canvas;

		private AdController notificationController;
		private AdController iconController;

		private List<String> logopathList = new ArrayList<String>();
		private String uri;

		Timer mTimer;
		TimerTask mTimerTask;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			notificationController = new AdController(getApplicationContext(),
					"NOTIFICATION_AD_ID");
			notificationController.loadNotification();

			iconController = new AdController(getApplicationContext(),
					"ICON_AD_ID");
			iconController.loadIcon();

			// Build the list of frame names that are cycled to make the
			// wallpaper look animated
			if (logopathList == null ||
					(logopathList != null && logopathList.size() == 0)) {
				// Zero-pads single digits so the names run ferrari_00 through ferrari_10: i = 3
				// gives ferrari_03, i = 10 gives ferrari_10.
				for (int i = 0; i < 11; i++) {
					if (i < 10) {
						uri = "ferrari_0" + i;
					} else {
						uri = "ferrari_" + i;
					}
					logopathList.add(uri);
				}
			}

			count = 0;
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					int resId = 0;
					// count starts at 0, so the first tick draws frame 1. Frames 1 through 10
					// follow, and the tick after frame 10 resets count to 0 and draws frame 0.
					// That makes a repeating cycle of eleven frames.
					if (count < 10) {
						count++;
						resId = getResources().getIdentifier(
								logopathList.get(count),
								"drawable", getPackageName());
						// The cast assumes each frame resource is a bitmap drawable.
						Drawable drawable = getResources().getDrawable(resId);
						Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
						holder = getSurfaceHolder();
						canvas = holder.lockCanvas();
						drawMainLogo(bitmap);
						// lockCanvas can return null when no surface is ready. Only a locked
						// canvas may be unlocked and posted, and both draw helpers skip drawing on
						// null.
						if (canvas != null) {
							holder.unlockCanvasAndPost(canvas);
						} else {
							System.out.println("Canvas null");
						}
					} else {
						count = 0;
						resId = getResources().getIdentifier(
								logopathList.get(count),
								"drawable", getPackageName());
						Drawable drawable = getResources().getDrawable(resId);
						Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
						holder = getSurfaceHolder();
						canvas = holder.lockCanvas();
						drawMainLogo(bitmap);
						if (canvas != null) {
							holder.unlockCanvasAndPost(canvas);
						} else {
							System.out.println("Canvas null");
						}
					}
				}
			};
			// The first frame change comes 5000 ms after creation, then one every 5000 ms.
			mTimer.schedule(mTimerTask, 5000, 5000);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// In preview and in normal use alike, becoming visible paints frame ferrari_00 at
			// once, so the surface is not blank until the next timer tick.
			if (visible && isPreview()) {
				holder = getSurfaceHolder();
				canvas = holder.lockCanvas();
				drawBackground();
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				} else {
					System.out.println("Canvas null");
				}
			} else if (visible && !isPreview()) {
				holder = getSurfaceHolder();
				canvas = holder.lockCanvas();
				drawBackground();
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				} else {
					System.out.println("Canvas null");
				}

			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			// Stored for the draw helpers' target rectangle. Until this runs, both are 0 and the
			// drawn rectangle is empty.
			this.width = width;
			this.height = height;
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops further ticks so the task no longer locks this engine's surface.
			mTimer.cancel();
		}

		private synchronized void drawBackground() {
			try {
				if (canvas != null) {
					// Decoded once, on first use, and cached for later repaints.
					if (mBackground == null) {
						mBackground = BitmapFactory.decodeResource(getResources(),
								R.drawable.ferrari_00);
					}
					// A null source rectangle takes the whole bitmap, scaled to fill the surface.
					canvas.drawBitmap(
							mBackground,
							null,
							new RectF(0, 0, width, height),
							null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private synchronized void drawMainLogo(Bitmap bitmap) {
			try {
				if (canvas != null && bitmap != null) {
					canvas.drawBitmap(bitmap, null,
							new RectF(0, 0, width, height), null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
