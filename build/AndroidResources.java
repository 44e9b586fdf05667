// Single-file Java program (run with `java AndroidResources.java ...`, no compile step): the part of the
// Android Gradle plugin that Robolectric needs, done with Debian's aapt2 (2.19, from Android 10).
//
//   args: <aar dir> <app src/main dir> <framework dir> <out dir> <generated sources dir> <generated test res dir>
//         [<extra packages, ':'-separated: the app's R is written into each of them too (aapt2 --extra-packages)>]
//
// 1. manifest: app manifest + <application> children and permissions of every AAR manifest
//    (a minimal "manifest merger"), written to <out>/AndroidManifest.xml
// 2. aapt2 compile: each AAR's res/ (in dependency order) and the app's res/. aapt2 2.19 predates
//    <macro> (material >= 1.7 uses it), so macros are inlined first into a patched copy of that res/.
// 3. aapt2 link against <framework dir> (resources.arsc + AndroidManifest.xml taken from
//    org.robolectric:android-all, the same jar Robolectric runs). aapt2 2.19 (Android 10) misreads the
//    table formats of newer tables: sparse type chunks (looked up as if dense: segfault on any
//    @android:drawable/... reference, e.g. core-splashscreen), 16-bit entry offsets and compact entries
//    (API 35 tables). So the table is first rewritten dense with full entries (densify(), same resources
//    and ids). Debian's framework-res.apk is API 29 and lacks android:lStar that androidx.core >= 1.7 uses.
//    All inputs are overlays (-R, later wins, app last) with --auto-add-overlay; manifest validation
//    errors are warnings (library manifests use elements newer than aapt2 2.19, e.g. <property>).
//    -> <out>/resources.ap_ , app R.java (all symbols), <out>/R.txt
// 4. R.java for every library package, holding just the symbols of its R.txt with the final ids.
// 5. com/android/tools/test_config.properties for Robolectric's binary resource mode.
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

public class AndroidResources {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public static void main(String[] a) throws Exception {
        long t0 = System.nanoTime();
        Path aarDir = Path.of(a[0]), appMain = Path.of(a[1]), fwDir = Path.of(a[2]), out = Path.of(a[3]);
        Path genSrc = Path.of(a[4]), genTestRes = Path.of(a[5]);
        deleteTree(out); deleteTree(genSrc);
        Files.createDirectories(out.resolve("flat"));

        List<Path> libs;
        try (Stream<Path> s = Files.list(aarDir)) { libs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }

        // 1. merged manifest
        Path manifest = out.resolve("AndroidManifest.xml");
        String appPackage = mergeManifests(appMain.resolve("AndroidManifest.xml"), libs, manifest);

        // framework apk for -I: aapt2 needs a zip holding resources.arsc and AndroidManifest.xml
        Path framework = out.resolve("android-framework.apk");
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(framework))) {
            for (String n : List.of("resources.arsc", "AndroidManifest.xml")) {
                byte[] b = Files.readAllBytes(fwDir.resolve(n));
                if (n.equals("resources.arsc")) b = densify(b);
                ZipEntry e = new ZipEntry(n);
                e.setMethod(ZipEntry.STORED); e.setSize(b.length);
                CRC32 crc = new CRC32(); crc.update(b); e.setCrc(crc.getValue());
                z.putNextEntry(e); z.write(b); z.closeEntry();
            }
        }

        // 2. compile
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-o", out.resolve("resources.ap_").toString(),
                "-I", framework.toString(), "--manifest", manifest.toString(), "--auto-add-overlay",
                "--warn-manifest-validation",
                "--java", genSrc.toString(), "--output-text-symbols", out.resolve("R.txt").toString()));
        if (a.length > 6 && !a[6].isBlank()) link.addAll(List.of("--extra-packages", a[6]));
        for (Path lib : libs) {
            Path res = lib.resolve("res");
            if (Files.isDirectory(res)) {
                Path flat = out.resolve("flat/" + lib.getFileName() + ".flata");
                run("aapt2", "compile", "--dir", inlineMacros(res, out.resolve("patched/" + lib.getFileName())).toString(),
                        "-o", flat.toString());
                link.addAll(List.of("-R", flat.toString()));
            }
            if (Files.isDirectory(lib.resolve("assets"))) link.addAll(List.of("-A", lib.resolve("assets").toString()));
        }
        Path appFlat = out.resolve("flat/app.flata");
        Files.createDirectories(appMain.resolve("res"));
        run("aapt2", "compile", "--dir", appMain.resolve("res").toString(), "-o", appFlat.toString());
        link.addAll(List.of("-R", appFlat.toString()));
        if (Files.isDirectory(appMain.resolve("assets"))) link.addAll(List.of("-A", appMain.resolve("assets").toString()));

        // 3. link
        run(link.toArray(new String[0]));

        // 4. library R classes from their R.txt, with the final ids
        Map<String, String> finalIds = new HashMap<>();   // "type name" -> full R.txt line
        for (String line : Files.readAllLines(out.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            if (p.length >= 3) finalIds.put(p[1] + " " + p[2], line);
        }
        Map<String, TreeSet<String>> byPackage = new TreeMap<>();
        int stale = 0;
        for (Path lib : libs) {
            Path rtxt = lib.resolve("R.txt");
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            String pkg = readManifest(lib.resolve("AndroidManifest.xml")).getDocumentElement().getAttribute("package");
            if (pkg.equals(appPackage)) continue;
            for (String line : Files.readAllLines(rtxt)) {
                String[] p = line.split(" ", 4);
                if (p.length < 3) continue;
                String f = finalIds.get(p[1] + " " + p[2]);
                if (f == null) { stale++; continue; }  // R.txt built against an older dependency: AGP drops these too
                byPackage.computeIfAbsent(pkg, k -> new TreeSet<>()).add(f);
            }
        }
        for (var e : byPackage.entrySet()) writeR(genSrc, e.getKey(), e.getValue());

        // 5. Robolectric's build-system API (read by org.robolectric.internal.DefaultManifestFactory)
        Path cfg = genTestRes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + out.resolve("resources.ap_").toAbsolutePath() + "\n"
                + "android_custom_package=" + appPackage + "\n");
        System.out.printf("AndroidResources: %d libraries, %d library R classes (%d stale R.txt symbols skipped), %.1fs%n",
                libs.size(), byPackage.size(), stale, (System.nanoTime() - t0) / 1e9);
    }

    static String mergeManifests(Path appManifest, List<Path> libs, Path target) throws Exception {
        Document app = readManifest(appManifest);
        Element root = app.getDocumentElement();
        String appPackage = root.getAttribute("package");
        Element application = (Element) root.getElementsByTagName("application").item(0);
        Map<String, Element> components = new HashMap<>();   // android:name -> element, app first
        for (Node n = application.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) components.put(((Element) n).getAttributeNS(ANDROID_NS, "name"), (Element) n);
        Set<String> permissions = new HashSet<>();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().matches("uses-permission|permission"))
                permissions.add(((Element) n).getTagName() + ((Element) n).getAttributeNS(ANDROID_NS, "name"));
        for (Path lib : libs) {
            Path m = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            Element libRoot = readManifest(m).getDocumentElement();
            String libPackage = libRoot.getAttribute("package");
            for (Node n = libRoot.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) continue;
                Element el = (Element) n;
                if (el.getTagName().matches("uses-permission|permission")
                        && permissions.add(el.getTagName() + el.getAttributeNS(ANDROID_NS, "name")))
                    root.insertBefore(app.importNode(el, true), application);
                if (!el.getTagName().equals("application")) continue;
                for (Node c = el.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (!(c instanceof Element)) continue;
                    Element comp = (Element) app.importNode(c, true);
                    stripToolsAttrs(comp);
                    String name = comp.getAttributeNS(ANDROID_NS, "name");
                    if (name.startsWith(".")) comp.setAttributeNS(ANDROID_NS, "android:name", name = libPackage + name);
                    Element existing = components.get(name);
                    if (existing == null) {
                        components.put(name, comp);
                        application.appendChild(comp);
                    } else {          // same component from several libraries (androidx.startup's provider): merge children
                        Set<String> have = new HashSet<>();
                        for (Node x = existing.getFirstChild(); x != null; x = x.getNextSibling())
                            if (x instanceof Element) have.add(((Element) x).getAttributeNS(ANDROID_NS, "name"));
                        for (Node x = comp.getFirstChild(); x != null; x = x.getNextSibling())
                            if (x instanceof Element && (((Element) x).getAttributeNS(ANDROID_NS, "name").isEmpty()
                                    ? !hasEqualChild(existing, x) : have.add(((Element) x).getAttributeNS(ANDROID_NS, "name"))))
                                existing.appendChild(x.cloneNode(true));
                    }
                }
            }
        }
        stripToolsAttrs(root);
        String xml = toString(app).replace("${applicationId}", appPackage);
        Files.writeString(target, xml);
        return appPackage;
    }

    private static boolean hasEqualChild(Element parent, Node x) {
        for (Node y = parent.getFirstChild(); y != null; y = y.getNextSibling()) if (y.isEqualNode(x)) return true;
        return false;
    }

    static void stripToolsAttrs(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Node at = attrs.item(i);
            if ("http://schemas.android.com/tools".equals(at.getNamespaceURI())
                    || "xmlns:tools".equals(at.getNodeName())) e.removeAttributeNode((Attr) at);
        }
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) stripToolsAttrs((Element) c);
    }

    /** Returns res, or a copy of it with every <macro> definition removed and every @macro/x reference inlined. */
    static Path inlineMacros(Path res, Path patched) throws IOException {
        Path values = res.resolve("values/values.xml");
        if (!Files.exists(values) || !Files.readString(values).contains("<macro ")) return res;
        Pattern def = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
        Map<String, String> macros = new HashMap<>();
        for (Matcher m = def.matcher(Files.readString(values)); m.find(); ) macros.put(m.group(1), m.group(2));
        Pattern ref = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path t = patched.resolve(res.relativize(f).toString());
                Files.createDirectories(t.getParent());
                if (!f.toString().endsWith(".xml")) { Files.copy(f, t); continue; }
                String s = def.matcher(Files.readString(f)).replaceAll("");
                s = ref.matcher(s).replaceAll(m -> Matcher.quoteReplacement(macros.get(m.group(1))));
                Files.writeString(t, s);
            }
        }
        return patched;
    }

    static void writeR(Path genSrc, String pkg, Collection<String> lines) throws IOException {
        Map<String, StringBuilder> classes = new TreeMap<>();
        for (String line : lines) {                 // "int attr foo 0x7f04..." / "int[] styleable Bar { ... }"
            String[] p = line.split(" ", 4);
            String value = p[3].trim();
            classes.computeIfAbsent(p[1], k -> new StringBuilder())
                    .append("    public static ").append(p[0]).append(' ').append(p[2]).append(" = ")
                    .append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("// generated from the library's R.txt with the app's final ids\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n");
        classes.forEach((type, body) -> src.append("  public static final class ").append(type).append(" {\n")
                .append(body).append("  }\n"));
        src.append("}\n");
        Path f = genSrc.resolve(pkg.replace('.', '/') + "/R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, src);
    }

    static Document readManifest(Path p) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(p.toFile());
    }

    static String toString(Document d) throws Exception {
        StringWriter w = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(d), new StreamResult(w));
        return w.toString();
    }

    static void run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes());
        int rc = p.waitFor();
        // aapt2 2.19 warns "Unknown chunk type '200'" (staged aliases) on the API 34 table: harmless
        output = output.lines().filter(l -> !l.contains("Unknown chunk type '200'")).collect(Collectors.joining("\n"));
        if (!output.isBlank()) System.out.println(output);
        if (rc != 0) throw new IllegalStateException("failed (" + rc + "): " + String.join(" ", cmd));
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) { for (Path x : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(x); }
    }

    static ByteBuffer le(byte[] b) { return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN); }

    /** Rewrites every type chunk of a resources.arsc as dense (32-bit offsets, no FLAG_SPARSE/FLAG_OFFSET16)
     *  with full (non-compact) entries: the formats aapt2 2.19 (Android 10) reads correctly. */
    static byte[] densify(byte[] in) throws IOException {
        ByteBuffer b = le(in);
        int hs = b.getShort(2) & 0xffff;
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length + (4 << 20));
        out.write(in, 0, hs);
        for (int o = hs; o < in.length; ) {
            int type = b.getShort(o) & 0xffff, chs = b.getShort(o + 2) & 0xffff, size = b.getInt(o + 4);
            if (type != 0x0200) { out.write(in, o, size); o += size; continue; }
            ByteArrayOutputStream pkg = new ByteArrayOutputStream(size);
            pkg.write(in, o, chs);
            Map<Integer, Integer> specCount = new HashMap<>();
            for (int p = o + chs; p < o + size; ) {
                int t2 = b.getShort(p) & 0xffff, h2 = b.getShort(p + 2) & 0xffff, s2 = b.getInt(p + 4);
                if (t2 == 0x0202) specCount.put(b.get(p + 8) & 0xff, b.getInt(p + 12));
                if (t2 == 0x0201) pkg.write(denseType(b, p, h2, specCount.get(b.get(p + 8) & 0xff)));
                else pkg.write(in, p, s2);
                p += s2;
            }
            byte[] pb = pkg.toByteArray();
            le(pb).putInt(4, pb.length);
            out.write(pb);
            o += size;
        }
        byte[] res = out.toByteArray();
        le(res).putInt(4, res.length);
        return res;
    }

    static byte[] denseType(ByteBuffer b, int p, int h2, int count) {
        int flags = b.get(p + 9) & 0xff, ec = b.getInt(p + 12), es = b.getInt(p + 16);
        int[] offs = new int[count];
        Arrays.fill(offs, -1);
        for (int i = 0; i < ec; i++) {
            if ((flags & 1) != 0) offs[b.getShort(p + h2 + 4 * i) & 0xffff] = (b.getShort(p + h2 + 4 * i + 2) & 0xffff) * 4;
            else if ((flags & 2) != 0) { int v = b.getShort(p + h2 + 2 * i) & 0xffff; offs[i] = v == 0xffff ? -1 : v * 4; }
            else offs[i] = b.getInt(p + h2 + 4 * i);
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        Map<Integer, Integer> moved = new HashMap<>();        // shared entries stay shared
        int[] newOffs = new int[count];
        for (int i = 0; i < count; i++) {
            if (offs[i] == -1) { newOffs[i] = -1; continue; }
            Integer done = moved.get(offs[i]);
            if (done != null) { newOffs[i] = done; continue; }
            newOffs[i] = data.size();
            moved.put(offs[i], data.size());
            int e = p + es + offs[i];
            int eflags = b.getShort(e + 2) & 0xffff;
            ByteBuffer w;
            if ((eflags & 0x8) != 0) {                          // compact: key16, flags16 (type in high byte), data32
                w = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
                w.putShort((short) 8).putShort((short) (eflags & 0xff & ~0x8)).putInt(b.getShort(e) & 0xffff);
                w.putShort((short) 8).put((byte) 0).put((byte) (eflags >> 8)).putInt(b.getInt(e + 4));
            } else {
                int esz = b.getShort(e) & 0xffff;
                int len = (eflags & 1) != 0 ? esz + 12 * b.getInt(e + 12) : esz + (b.getShort(e + esz) & 0xffff);
                w = ByteBuffer.allocate(len);
                w.put(b.array(), e, len);
            }
            data.writeBytes(w.array());
        }
        int nh = h2, total = nh + 4 * count + data.size();
        ByteBuffer r = ByteBuffer.allocate(total).order(ByteOrder.LITTLE_ENDIAN);
        r.put(b.array(), p, h2);
        r.putInt(4, total);
        r.put(9, (byte) (flags & ~3));
        r.putInt(12, count);
        r.putInt(16, nh + 4 * count);
        r.position(nh);
        for (int v : newOffs) r.putInt(v);
        r.put(data.toByteArray());
        return r.array();
    }
}
