/*
 * Checks what the app's manifest declares by running it under Robolectric. A boot broadcast must
 * reach a receiver that logs exactly one notification ad load. A query for wallpaper services must
 * find only MoviesService, guarded by the bind-wallpaper permission, with the app's name as its
 * label and a thumbnail.
 */
package com.zaldedex.keving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void bootLoadsANotificationAd() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is handled on the main looper, so the looper must be idled before the
		// logged loads are read, or the list would still be empty.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("loadNotification NOTIFICATION_AD_ID"), MoviesServiceTest.adLoads());
	}

	@Test
	public void thePickerFindsTheWallpaper() throws Exception {
		PackageManager pm = app.getPackageManager();
		List<ResolveInfo> found = pm.queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		assertEquals(MoviesService.class.getName(), found.get(0).serviceInfo.name);
		assertEquals(Manifest.permission.BIND_WALLPAPER, found.get(0).serviceInfo.permission);
		// WallpaperInfo parses the service's wallpaper meta-data, which is only present because
		// the query above asked for GET_META_DATA.
		WallpaperInfo info = new WallpaperInfo(app, found.get(0));
		assertEquals(app.getString(R.string.app_name), info.loadLabel(pm).toString());
		assertNotNull(info.loadThumbnail(pm));
	}
}
