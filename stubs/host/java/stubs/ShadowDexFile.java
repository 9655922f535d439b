package stubs;

import com.orm.SugarConfig;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Sugar ORM 1.3 finds its SugarRecord classes by listing the APK's dex file
 * (new DexFile(sourceDir).entries()). On the JVM there is no dex: list the
 * .class files of the class path directories (target/classes, target/test-classes) instead, only
 * those in Sugar's domain package: Sugar reads its configuration again for every name it is given.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    @Implementation
    protected Enumeration<String> entries() {
        // a set: the sandbox class loader reports each class path root more than once
        Set<String> names = new LinkedHashSet<>();
        String domain = SugarConfig.getDomainPackageName(RuntimeEnvironment.getApplication());
        try {
            Enumeration<URL> roots = ShadowDexFile.class.getClassLoader().getResources("");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (!"file".equals(url.getProtocol())) {
                    continue;
                }
                Path root = Paths.get(url.toURI());
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class"))
                            .map(p -> root.relativize(p).toString())
                            .map(s -> s.substring(0, s.length() - ".class".length()).replace('/', '.'))
                            .filter(name -> name.startsWith(domain))
                            .forEach(names::add);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return Collections.enumeration(names);
    }
}
