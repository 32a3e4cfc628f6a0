/*
 * Swaps the bytecode of selected classes at load time for prebuilt copies shipped as resources.
 * transform checks each class name against the set that getNames builds once from the index and
 * shares across calls. For a listed class it returns the matching .bin bytes whole, in place of
 * the original. A missing index, missing patch or read error leaves the original bytes in use.
 */
package telvaro.asm;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.launchwrapper.IClassTransformer;

public class ClassReplacer implements IClassTransformer {

    private static final String BASE = "telvaro/patches/";
    /**
     * Null until the first getNames call, and never reset after that, so it keeps whatever names
     * were read.
     */
    private Set<String> names = null;

    // Lazily loads the list of class names that have a replacement in the patch index.
    private synchronized Set<String> getNames() {
        if (names == null) {
            Set<String> set = new HashSet<>();
            try {
                InputStream in = ClassReplacer.class.getClassLoader().getResourceAsStream(BASE + "index.txt");
                if (in != null) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    String line;
                    while ((line = r.readLine()) != null) {
                        line = line.trim();
                        // Blank lines are dropped and surrounding whitespace is removed, so each
                        // entry must be a fully qualified dotted name that matches
                        // transformedName.
                        if (line.length() > 0) set.add(line);
                    }
                    r.close();
                } else {
                    System.out.println("[Weather2 Addon] patch index not found!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even after a failure, so a missing or broken index is read only once and yields
            // an empty or partial set.
            names = set;
        }
        return names;
    }

    // Swaps the whole class bytecode for the bundled .bin patch when the class is listed in the index.
    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (transformedName == null) return basicClass;
        if (!getNames().contains(transformedName)) return basicClass;
        try {
            // Dots become slashes, so a.b.C is read from telvaro/patches/a/b/C.bin.
            InputStream in = ClassReplacer.class.getClassLoader().getResourceAsStream(
                    BASE + transformedName.replace('.', '/') + ".bin");
            if (in == null) {
                System.out.println("[Weather2 Addon] missing patch for " + transformedName);
                return basicClass;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int read;
            // Stops at the end of the stream, where read returns -1.
            while ((read = in.read(buf)) > 0) {
                bos.write(buf, 0, read);
            }
            in.close();
            System.out.println("[Weather2 Addon] patched " + transformedName);
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return basicClass;
        }
    }
}
