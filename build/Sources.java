// Single-file Java program (run with `java Sources.java ...`, no compile step): the build's sources list.
//   args: <list file> <source root> <output dir>
// Each line of the list names a file or a folder of the source root (a folder: every .kt/.java file below
// it); blank lines and text after '#' are ignored. The output dir is rebuilt with a symbolic link to each
// named file, at the same relative path, so that the compilers see only what the list names.
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class Sources {
    public static void main(String[] a) throws IOException {
        Path list = Path.of(a[0]), root = Path.of(a[1]).toAbsolutePath().normalize(), out = Path.of(a[2]);
        if (Files.exists(out))
            try (Stream<Path> s = Files.walk(out)) {
                for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
            }
        Set<Path> files = new TreeSet<>();
        List<String> missing = new ArrayList<>();
        for (String line : Files.readAllLines(list)) {
            String entry = line.replaceAll("#.*", "").trim();
            if (entry.isEmpty()) continue;
            Path p = root.resolve(entry).normalize();
            if (Files.isDirectory(p))
                try (Stream<Path> s = Files.walk(p)) {
                    s.filter(f -> f.toString().endsWith(".kt") || f.toString().endsWith(".java")).forEach(files::add);
                }
            else if (Files.isRegularFile(p)) files.add(p);
            else missing.add(entry);
        }
        if (!missing.isEmpty()) throw new IllegalStateException("sources.txt names what src/main/java lacks: " + missing);
        for (Path f : files) {
            Path link = out.resolve(root.relativize(f).toString());
            Files.createDirectories(link.getParent());
            Files.createSymbolicLink(link, f);
        }
        System.out.println("Sources: " + files.size() + " files of " + root + " -> " + out);
    }
}
