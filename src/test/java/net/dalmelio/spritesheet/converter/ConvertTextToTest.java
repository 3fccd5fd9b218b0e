/*
 * Tests a converter that turns a sprite sheet text file into frame JSON, through its command-line
 * entry point, its two-path method and its reader-based frame builder. Each test writes input into
 * a JUnit temporary folder, sometimes adds a PNG next to it, runs the converter and checks
 * fragments of the JSON it produces. The shared sheet() input mixes two valid name = x y w h lines
 * with a three-number line and a blank line, so every conversion test also shows that such lines
 * are dropped.
 */
package net.dalmelio.spritesheet.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConvertTextToTest {

    /**
     * The rule gives each test its own folder, which is deleted afterwards, so the fixed names
     * sheet.txt and sheet.png never clash between tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private File sheet() throws Exception {
        File in = dir.newFile("sheet.txt");
        Files.writeString(in.toPath(), "hero = 0 0 32 48\nskipped = 1 2 3\n\nenemy = 32 0 16 16\n");
        return in;
    }

    @Test
    public void mainWritesJsonBesideSheetWithImageSize() throws Exception {
        File in = sheet();
        // The image shares the sheet's base name, which is how the converter finds it; its 64x48
        // size is expected under meta size.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_ARGB), "png", new File(dir.getRoot(), "sheet.png"));

        ConvertTextTo.main(new String[] { in.getPath() });

        String json = Files.readString(new File(dir.getRoot(), "sheet.json").toPath());
        assertTrue(json.contains("\"filename\": \"hero\",\n      \"frame\": {\"x\":0,\"y\":0,\"w\":32,\"h\":48}"));
        assertTrue(json.contains("\"filename\": \"enemy\",\n      \"frame\": {\"x\":32,\"y\":0,\"w\":16,\"h\":16}"));
        assertFalse(json.contains("skipped"));
        // enemy is the last frame, so its sourceSize is followed directly by the array close and
        // meta, with no trailing comma.
        assertTrue(json.contains("\"sourceSize\": {\"w\":16,\"h\":16}\n   }\n],\n\"meta\""));
        assertTrue(json.contains("\"image\": \"sheet.png\""));
        assertTrue(json.contains("\"size\": {\"w\":64,\"h\":48}"));
    }

    @Test
    public void phaserHashWritesToOtherPathWithZeroSizeWhenNoImage() throws Exception {
        File out = new File(dir.newFolder("out"), "frames.json");

        ConvertTextTo.PhaserHash(sheet().getPath(), out.getPath());

        String json = Files.readString(out.toPath());
        assertTrue(json.contains("\"filename\": \"hero\""));
        assertTrue(json.contains("\"size\": {\"w\":0,\"h\":0}"));
    }

    @Test
    public void phaserHashZeroSizeForUndecodableImageAndNoOutputForMissingText() throws Exception {
        File in = sheet();
        // Text bytes under a .png name cannot be decoded as an image, yet conversion still runs
        // and reports size 0x0.
        Files.writeString(new File(dir.getRoot(), "sheet.png").toPath(), "not an image");
        File out = new File(dir.getRoot(), "frames.json");

        ConvertTextTo.PhaserHash(in.getPath(), out.getPath());
        assertTrue(Files.readString(out.toPath()).contains("\"size\": {\"w\":0,\"h\":0}"));

        File none = new File(dir.getRoot(), "none.json");
        ConvertTextTo.PhaserHash(new File(dir.getRoot(), "missing.txt").getPath(), none.getPath());
        // A missing input text produces no output file at all.
        assertFalse(none.exists());
    }

    @Test
    public void mainWithoutArgumentsComplains() {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // System.out is swapped to capture the message and restored in finally, so later tests
        // print normally even if main throws.
        System.setOut(new PrintStream(buf, true));
        try {
            ConvertTextTo.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        assertEquals("Zu wenig Parameter (0)", buf.toString().trim());
    }

    @Test
    public void phaserHashDataWithoutFramesGivesEmptyArray() throws Exception {
        // "a = 1 2" has only two numbers and "b c" has no '=', so neither becomes a frame; the
        // result is just an empty frames array, with no meta block.
        String data = ConvertTextTo.PhaserHashData(new BufferedReader(new StringReader("a = 1 2\n\nb c\n")));
        assertEquals("{\"frames\": [\n\n],\n", data);
    }
}
