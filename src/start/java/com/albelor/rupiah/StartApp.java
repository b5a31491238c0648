package com.albelor.rupiah;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README): signs the seeded user in through the sign-in stand-in,
 * launches MainActivity under Robolectric and writes a PNG of each of its three tabs to
 * target/screens/. Run it with `bash stubs/backend.sh run mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        MainActivity activity = TestSupport.startMain("demo", "demo1234");
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        File dir = new File("target/screens");
        dir.mkdirs();
        int[] tabs = {R.id.nav_home, R.id.nav_reward, R.id.nav_profile};
        String[] names = {"home", "reward", "profile"};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            TestSupport.idle();
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, names[i] + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + names[i] + ": " + png.getAbsolutePath());
        }
    }
}
