/*
 * Checks the coremod wiring: LoadingPlugin names a transformer that returns bytes defining the
 * class itself for every class listed in telvaro/patches/index.txt, whatever input it is given,
 * and leaves other classes' bytes untouched. A second test gives the transformer its own index
 * through an isolated class loader. A third checks the mod's id and declared dependencies.
 */
package telvaro.asm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

import telvaro.Weather2TornadoFix;

public class CoremodTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each define call uses a new Definer, since one loader can define a given class name only
     * once.
     */
    static class Definer extends ClassLoader
    {
        Definer()
        {
            super(CoremodTest.class.getClassLoader());
        }

        Class<?> define(byte[] bytes)
        {
            // A null name makes defineClass take the name from the bytes, so getName reports which
            // class the returned bytes really declare.
            return defineClass(null, bytes, 0, bytes.length);
        }
    }

    @Test
    public void pluginTransformerInjectsEveryIndexedClass() throws Exception
    {
        // Plugin and transformer are both created by name, so the test fails if
        // getASMTransformerClass names a class that cannot be loaded.
        IFMLLoadingPlugin plugin = (IFMLLoadingPlugin) Class.forName("telvaro.asm.LoadingPlugin").getDeclaredConstructor().newInstance();
        IClassTransformer transformer = (IClassTransformer) Class.forName(plugin.getASMTransformerClass()[0]).getDeclaredConstructor().newInstance();
        List<String> names;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(getClass().getClassLoader().getResourceAsStream("telvaro/patches/index.txt"), StandardCharsets.UTF_8)))
        {
            // Blank lines in the index are skipped.
            names = r.lines().filter(l -> !l.trim().isEmpty()).collect(Collectors.toList());
        }
        assertTrue(names.contains("weather2.client.radar.RadarReflectivity$StormShape"));
        assertFalse(names.stream().anyMatch(n -> n.startsWith("weather2.config.")));
        byte[] original = {1, 2, 3};
        for (String name : names)
        {
            // The input {1, 2, 3} is not a class file, so getting back a class of the right name
            // shows the transformer replaced it entirely.
            assertEquals(name, new Definer().define(transformer.transform(name, name, original)).getName());
        }
        // A class not in the index gets back the very same array, checked by identity.
        assertSame(original, transformer.transform("weather2.ClientTickHandler", "weather2.ClientTickHandler", original));
    }

    @Test
    public void listedClassWithoutPatchKeepsItsBytes() throws Exception
    {
        File dir = tmp.newFolder();
        File index = new File(dir, "telvaro/patches/index.txt");
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), "weather2.Missing\n\n  weather2.block.BlockRadarUpgrade  \n".getBytes(StandardCharsets.UTF_8));
        URL classes = ClassReplacer.class.getProtectionDomain().getCodeSource().getLocation();
        // With a null parent, the loader sees only the temporary index and the compiled classes,
        // so this ClassReplacer reads the three-line index written above instead of the project's
        // own.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL(), classes}, null))
        {
            Object replacer = loader.loadClass(ClassReplacer.class.getName()).getDeclaredConstructor().newInstance();
            Method transform = replacer.getClass().getMethod("transform", String.class, String.class, byte[].class);
            byte[] original = {1, 2, 3};
            // A name that is listed but has no patch to supply keeps its bytes unchanged.
            assertSame(original, transform.invoke(replacer, "weather2.Missing", "weather2.Missing", original));
            // The padded name still resolves, so index entries are trimmed.
            byte[] patched = (byte[]) transform.invoke(replacer, "weather2.block.BlockRadarUpgrade", "weather2.block.BlockRadarUpgrade", original);
            assertEquals("weather2.block.BlockRadarUpgrade", new Definer().define(patched).getName());
        }
    }

    @Test
    public void modIsDeclaredAfterWeather2AndCoroUtil()
    {
        Mod mod = Weather2TornadoFix.class.getAnnotation(Mod.class);
        assertEquals("telvaro", mod.modid());
        assertEquals("required-after:weather2;required-after:coroutil", mod.dependencies());
    }
}
