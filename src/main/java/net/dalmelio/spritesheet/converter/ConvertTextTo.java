/*
 * Turns a plain-text frame list into a JSON sprite atlas. main derives the output path and calls
 * PhaserHash. PhaserHash gets the frames array from PhaserHashData, which renders each line
 * through PhaseHashItem. It then reads the sibling PNG for the image size and appends a meta block
 * that closes the JSON object. The result is written in one go.
 */
package net.dalmelio.spritesheet.converter;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ConvertTextTo {

    /**
     * If the text file cannot be read, the method returns before any output is written. A missing
     * or unreadable image only leaves the size at 0x0. For example, "hero.txt" looks for
     * "hero.png".
     */
    public static void PhaserHash(String inFile, String outFile) {
        FileReader fr = null;
        BufferedReader br = null;
        String out = "";
        try {
            fr = new FileReader(inFile);
            br = new BufferedReader(fr);

            out = PhaserHashData(br);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        String fileImg = inFile.replaceFirst("\\.txt$", ".png");
        File fImg = new File(fileImg);
        int width = 0;
        int height = 0;
        try {
            Image img = ImageIO.read(fImg);
            if (img != null) {
                width = img.getWidth(null);
                height = img.getHeight(null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // PhaserHashData leaves the text ending in "],\n" with the outer object still open, so
        // meta follows directly and the final brace closes it.
        out += "\"meta\": {\n";
        out += "   \"app\": \"http://www.spritetool.example/app\",\n";
        out += "   \"version\": \"1.0\",\n";
        out += "   \"image\": \"" + fImg.getName() + "\",\n";
        out += "   \"format\": \"RGBA8888\",\n";
        out += "   \"size\": {\"w\":" + width + ",\"h\":" + height + "},\n";
        out += "   \"scale\": \"1\"\n";
        out += "}\n";
        out += "}\n";

        FileWriter fw = null;
        try {
            fw = new FileWriter(outFile);
            fw.write(out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Splitting on single spaces means a doubled space adds an empty field and the line gets
     * skipped. The second field is read but never used. With no valid lines, the frames array
     * comes out empty.
     */
    public static String PhaserHashData(BufferedReader textData) throws IOException {
        String out = "{\"frames\": [\n";
        String item = "";

        while ((item = textData.readLine()) != null) {
            String[] vals = item.split(" ");
            if (vals.length != 6) {
                continue;
            }
            out += PhaseHashItem(vals[0], vals[2], vals[3], vals[4], vals[5]);
            out += ",\n";
        }
        // drop the separator after the last frame
        if (out.endsWith(",\n")) {
            out = out.substring(0, out.length() - 2);
        }
        out += "\n],\n";

        return out;
    }

    /**
     * The coordinates are inserted verbatim, so they must already be valid JSON numbers.
     * Backslashes are escaped before quotes so the added quote escapes are not doubled.
     */
    public static String PhaseHashItem(String frameName, String x, String y, String width, String height) {
        String out = "   {\n";
        out += "      \"filename\": \"" + frameName.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\n";
        out += "      \"frame\": {\"x\":" + x + ",";
        out += "\"y\":" + y + ",";
        out += "\"w\":" + width + ",";
        out += "\"h\":" + height + "},\n";
        out += "      \"rotated\": false,\n";
        out += "      \"trimmed\": false,\n";
        out += "      \"spriteSourceSize\": {\"x\":0,";
        out += "\"y\":0,";
        out += "\"w\":" + width + ",";
        out += "\"h\":" + height + "},\n";
        out += "      \"sourceSize\": {\"w\":" + width + ",";
        out += "\"h\":" + height + "}\n";
        out += "   }";
        return out;
    }

    public static String PhaserHashExtension() {
        return ".json";
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            System.out.println("Zu wenig Parameter (" + args.length + ")");
            return;
        }
        String inFile = args[0];
        // "a.txt" becomes "a.json", while "a.dat" becomes "a.dat.json" because the .txt group is
        // optional.
        String outFile = inFile.replaceFirst("(\\.txt)?$", PhaserHashExtension());
        System.out.println("In:  " + inFile);
        System.out.println("Out: " + outFile);
        PhaserHash(inFile, outFile);
    }

}
