/*
 * Cross-checks the StickersEnum catalogue against the sticker classes actually compiled.
 * stickerClasses scans the class directories under the sticker package. The test then requires a
 * one-to-one match between those classes and the enum constants, agreement on thumbnail, category
 * and position, and that StickerFactory builds each sticker as its own class.
 */
package com.dorvalia.wmcamera.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.dorvalia.wmcamera.widget.stickers.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StickersEnumTest {

    private static final String PKG = "com.dorvalia.wmcamera.widget.stickers";

    /** Every concrete StickerView class in the sticker packages, found in the compiled classes. */
    private static List<Class<?>> stickerClasses() throws Exception {
        // Turning the resource into a File needs the classes to sit as files on disk. The scan
        // covers only the subdirectories of StickerView's own directory, one level deep, each one
        // a category package.
        File root = new File(StickerView.class.getResource("StickerView.class").toURI()).getParentFile();
        List<Class<?>> found = new ArrayList<>();
        for (File dir : root.listFiles(File::isDirectory)) {
            // Names containing $ are nested or anonymous classes, so they are skipped.
            for (File f : dir.listFiles((d, n) -> n.endsWith(".class") && !n.contains("$"))) {
                Class<?> c = Class.forName(PKG + "." + dir.getName() + "." + f.getName().replace(".class", ""));
                if (StickerView.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) found.add(c);
            }
        }
        return found;
    }

    @Test
    public void everyStickerIsCataloguedOnceAndTheFactoryCreatesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Class<?>> classes = stickerClasses();
        // Pinning the count at 39 means a sticker dropped from both the classes and the enum is
        // still noticed, which the size comparison alone would miss.
        assertEquals(39, classes.size());
        assertEquals(classes.size(), StickersEnum.values().length);
        for (Class<?> c : classes) {
            List<StickersEnum> hits = new ArrayList<>();
            for (StickersEnum e : StickersEnum.values()) if (e.getClazz() == c) hits.add(e);
            assertEquals(c.getName(), 1, hits.size());
            StickersEnum e = hits.get(0);

            assertEquals(c.getName(), c.getField("TMB").getInt(null), e.getThumb());
            String pkg = c.getPackage().getName();
            // For a class in a package ending in .foo, the category's name lowercased must be foo.
            // Locale.ROOT keeps the lowercasing independent of the default locale.
            assertEquals(c.getName(), pkg.substring(pkg.lastIndexOf('.') + 1),
                    e.getCategory().name().toLowerCase(Locale.ROOT));
            assertSame(StickersEnum.StickerPosition.LEFT_BOTTOM, e.getPosition());

            StickerView view = StickerFactory.getInstance().create(activity, e);
            assertSame(c, view.getClass());
        }
        // Collecting the thumbnails into a set and comparing sizes proves that no two constants
        // share one.
        Set<Integer> thumbs = new HashSet<>();
        for (StickersEnum e : StickersEnum.values()) thumbs.add(e.getThumb());
        assertEquals(StickersEnum.values().length, thumbs.size());
    }
}
