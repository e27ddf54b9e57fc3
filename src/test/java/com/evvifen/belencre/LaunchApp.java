/*
 * Walks the app the way a device starts it, from the launcher activity through up to five screens
 * that each start the next, printing every screen's view tree and saving a PNG of it. launch opens
 * each intent, dumps and renders its decor view, then polls the main looper until the screen
 * starts another activity, which becomes the next step.
 */
package com.evvifen.belencre;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Starts the app as a device would (README): the launcher activity from the manifest, then each
 * screen it starts, printing its view tree and saving its picture in target/screenshots.
 * Run: mvn -q test -Dtest=LaunchApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {
	@Test
	public void launch() throws Exception {
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no MAIN/LAUNCHER activity", next);
		// Five steps at most, so screens that keep starting one another cannot loop forever; a
		// screen that starts nothing ends the walk.
		for (int step = 0; next != null && step < 5; step++) {
			Activity activity = open(next);
			System.out.println("== " + next.getComponent().getShortClassName());
			View root = activity.getWindow().getDecorView();
			dump(root, "");
			// Prefixing the step number keeps the files in visiting order, e.g.
			// "0-<SimpleName>.png".
			render(root, step + "-" + activity.getClass().getSimpleName() + ".png");
			next = null;
			// Up to 100 rounds of 100 ms looper time plus 20 ms real sleep give background work
			// about two real seconds to start the next screen.
			for (int i = 0; i < 100 && next == null; i++) {
				ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
				activity.getWindow().getDecorView().invalidate();
				render(root, null);
				Thread.sleep(20);
				next = shadowOf(app).getNextStartedActivity();
			}
		}
	}

	static void dump(View v, String indent) {
		// Only positive ids are named: a view without an id reports -1, which has no resource
		// entry.
		String id = v.getId() > 0 ? " id=" + v.getResources().getResourceEntryName(v.getId()) : "";
		String text = v instanceof TextView ? " text=\"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getName() + id + text + " [" + v.getLeft() + ","
				+ v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}

	/** Draws the view; with a name, saves the picture. */
	static void render(View root, String name) throws Exception {
		// createBitmap rejects a zero size, which an unlaid-out view reports, so each side is at
		// least 1.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		if (name != null) {
			File dir = new File("target/screenshots");
			dir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("wrote target/screenshots/" + name);
		}
	}
}
