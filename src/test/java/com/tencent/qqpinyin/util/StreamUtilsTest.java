package com.tencent.qqpinyin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.qqpinyin.AppTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Unpacking of skin packages (.qis) into a skin folder, as SkinManager does it. */
@RunWith(AppTestRunner.class)
public class StreamUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void packageFileUnpacksWithItsFoldersAndOverwrites() throws Exception {
        File qis = tmp.newFile("blue.qis");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(qis));
        zip.putNextEntry(new ZipEntry("skin.dat"));
        zip.write("new".getBytes(StandardCharsets.US_ASCII));
        zip.putNextEntry(new ZipEntry("img/p_kb_bkg.jpg"));
        zip.write(new byte[] {1, 2, 3});
        zip.close();
        File dir = tmp.newFolder("skin");
        Files.write(new File(dir, "skin.dat").toPath(), "older content".getBytes(StandardCharsets.US_ASCII));

        StreamUtils.extract(qis.getPath(), dir.getPath());

        assertEquals("new", new String(Files.readAllBytes(new File(dir, "skin.dat").toPath()),
                StandardCharsets.US_ASCII));
        assertEquals(3, new File(dir, "img/p_kb_bkg.jpg").length());
    }

    @Test
    public void builtInSkinAssetUnpacks() throws Exception {
        File dir = tmp.newFolder("builtin");
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("skins/default.qis");
        try {
            StreamUtils.extract(in, dir.getPath());
        } finally {
            in.close();
        }
        assertTrue(new File(dir, "skin.dat").length() > 0);
    }
}
