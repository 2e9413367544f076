/*
 * The build's resource step (run by exec:exec in generate-sources, see pom.xml):
 *   java build/AndroidResources.java BASEDIR BUILDDIR FRAMEWORK_RES_APK PACKAGE
 * 1. unzips the AARs that Maven copied to BUILDDIR/aar-files/{main,all} into BUILDDIR/aar/<name>,
 *    puts their classes.jar and libs/*.jar into BUILDDIR/classes (test-only AARs: BUILDDIR/test-classes)
 *    and rewrites aapt2's <id name="x"/> into <item type="id" name="x"/> for aapt v1;
 * 2. stages src/main/res into BUILDDIR/aapt/res with values/zz_public.xml (the ids of the committed
 *    R.java, for the resources that exist) and values/zz_ids.xml (R.id names not defined otherwise);
 * 3. runs Debian's aapt (v1) over the app res plus each AAR's res, keeps the library R.java files in
 *    BUILDDIR/generated-sources/aapt and drops the app's (the app compiles against the committed R.java);
 * 4. fails when a pinned id differs from R.java, and writes com/android/tools/test_config.properties
 *    for Robolectric.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidResources {
    /**
     * Types whose committed R.java ids get pinned in zz_public.xml and checked against aapt
     * afterwards; any other type in R.java, such as attr or styleable, is left for aapt to number
     * and is never compared.
     */
    static final Set<String> PINNED = Set.of("array", "color", "dimen", "drawable", "id", "layout", "mipmap", "string", "style");

    public static void main(String[] a) throws Exception {
        // Both paths are made absolute, so unzip's startsWith check and the relativize calls
        // compare paths of the same form.
        Path base = Paths.get(a[0]).toAbsolutePath(), out = Paths.get(a[1]).toAbsolutePath();
        String frameworkRes = a[2], pkg = a[3];
        Path aapt = out.resolve("aapt");
        deleteTree(aapt);
        Files.createDirectories(aapt);

        // 1. AARs
        Set<String> mainAars = names(out.resolve("aar-files/main"));
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        // names returns a TreeSet, so AARs go in file-name order, which fixes the order of the
        // extra -S folders and of --extra-packages.
        for (String aar : names(out.resolve("aar-files/all"))) {
            boolean main = mainAars.contains(aar);
            // The folder is the file name less a trailing ".aar": "foo.aar" unpacks to
            // BUILDDIR/aar/foo.
            Path dir = out.resolve("aar").resolve(aar.replaceAll("\\.aar$", ""));
            // Clearing the unpack folder drops files an older copy of the AAR had; the classes
            // folders are not cleared, and later jars overwrite same-named entries.
            deleteTree(dir);
            unzip(out.resolve("aar-files/all").resolve(aar), dir);
            Path classes = out.resolve(main ? "classes" : "test-classes");
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
            for (Path jar : jars) unzip(jar, classes);
            Path res = dir.resolve("res");
            // Only main AARs give resources and packages; test-only AARs give only classes. A res
            // folder with no regular files is skipped.
            if (main && Files.isDirectory(res) && hasFiles(res)) {
                for (Path f : files(res)) {
                    // Only files directly inside a values* folder (values, values-v21, values-en)
                    // are rewritten.
                    if (!f.getParent().getFileName().toString().startsWith("values")) continue;
                    String t = Files.readString(f);
                    // An example: <id name="x" /> becomes <item type="id" name="x"/>; an <id
                    // ...></id> pair is not matched. The file is written only when the text
                    // changed.
                    String u = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    if (!u.equals(t)) Files.writeString(f, u);
                }
                resDirs.add(res.toString());
                // The first package="..." in the AAR manifest names its R.java; with no match the
                // AAR's res is still linked, but no R.java is requested for it. A missing manifest
                // throws.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }

        // 2. stage the app res with the ids of the committed R.java
        Path res = aapt.resolve("res");
        // values is created even without src/main/res, so the two zz files can always be written.
        Files.createDirectories(res.resolve("values"));
        Path srcRes = base.resolve("src/main/res");
        if (Files.isDirectory(srcRes)) for (Path f : files(srcRes)) {
            Path rel = srcRes.relativize(f);
            // Only this exact path is skipped, since the generated zz_public.xml takes its place;
            // a public.xml under a qualified values folder is still copied.
            if (rel.toString().equals("values/public.xml")) continue;
            Files.createDirectories(res.resolve(rel).getParent());
            Files.copy(f, res.resolve(rel));
        }
        Map<String, String> committed = readR(base.resolve("src/main/java/" + pkg.replace('.', '/') + "/R.java"));
        // Keys use the flattened name because R.java fields turn '.' into '_': style "Theme.App"
        // is stored as "style/Theme_App" -> "Theme.App".
        Map<String, String> defined = new TreeMap<>(); // "type/flat_name" -> real name
        Set<String> valueIds = new HashSet<>();
        // string-array and integer-array fold into "array", and item takes its type attribute.
        // Tags not listed here (bool, integer, plurals, attr) are never recorded.
        Pattern valueTag = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|array|drawable|item)\\b([^>]*)>");
        Pattern nameAttr = Pattern.compile("\\bname=\"([^\"]+)\""), typeAttr = Pattern.compile("\\btype=\"([^\"]+)\"");
        for (Path f : files(res)) {
            // The folder qualifier is cut off: "drawable-hdpi" gives "drawable", "values-en" gives
            // "values". Files that are not XML are read as empty text.
            String dir = f.getParent().getFileName().toString().replaceAll("-.*", ""), file = f.getFileName().toString();
            String text = f.toString().endsWith(".xml") ? Files.readString(f) : "";
            // Every "@+id/name" in any XML file, such as a layout or menu, counts as a defined id;
            // dotted names are flattened for the key.
            Matcher ids = Pattern.compile("@\\+id/([\\w.]+)").matcher(text);
            while (ids.find()) defined.put("id/" + flat(ids.group(1)), ids.group(1));
            if (!dir.equals("values")) {
                // A file resource is named by its file name up to the first dot:
                // "ic_launcher.9.png" in drawable-hdpi gives "drawable/ic_launcher". Copies under
                // other qualifiers collapse into one key.
                defined.put(dir + "/" + flat(file.replaceAll("\\..*", "")), file.replaceAll("\\..*", ""));
                continue;
            }
            Matcher m = valueTag.matcher(text);
            while (m.find()) {
                Matcher n = nameAttr.matcher(m.group(2)), t = typeAttr.matcher(m.group(2));
                if (!n.find()) continue;
                String type = m.group(1).endsWith("array") ? "array" : m.group(1);
                if (type.equals("item")) {
                    // An item with no type attribute, such as a style's <item name="...">, is
                    // skipped.
                    if (!t.find()) continue;
                    type = t.group(1);
                }
                // Ids already declared in values files are left out of zz_ids.xml, so they are not
                // declared twice.
                if (type.equals("id")) valueIds.add(n.group(1));
                defined.put(type + "/" + flat(n.group(1)), n.group(1));
            }
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        Map<String, String> pinned = new TreeMap<>();
        // committed keeps R.java order, so the public entries follow R.java.
        for (Map.Entry<String, String> e : committed.entrySet()) {
            String type = e.getKey().substring(0, e.getKey().indexOf('/')), name = defined.get(e.getKey());
            if (!PINNED.contains(type)) continue;
            if (type.equals("id")) {
                // An R.id field with no definition takes its name from the key after "id/"
                // (already flattened). It is declared in zz_ids.xml and still pinned.
                if (name == null) name = e.getKey().substring(3);
                if (!valueIds.contains(name)) ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
            } else if (name == null) continue;
            pinned.put(e.getKey(), e.getValue());
            // R.java values are decimal. For example, "2131230720" is written as id="0x7f080000".
            pub.append("  <public type=\"").append(type).append("\" name=\"").append(name)
               .append("\" id=\"0x").append(Integer.toHexString(Integer.parseInt(e.getValue()))).append("\"/>\n");
        }
        Files.writeString(res.resolve("values/zz_public.xml"), pub.append("</resources>\n"));
        Files.writeString(res.resolve("values/zz_ids.xml"), ids.append("</resources>\n"));

        // 3. aapt
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", res.toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        cmd.addAll(List.of("-I", frameworkRes, "-F", aapt.resolve("resources.apk").toString(),
                "-J", aapt.resolve("r-java").toString(), "--output-text-symbols", aapt.toString()));
        // aapt writes one extra R.java per listed package, colon-separated, into r-java.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Files.createDirectories(aapt.resolve("r-java"));
        // The command is saved with shell line continuations, so a failing run can be repeated by
        // hand.
        Files.writeString(aapt.resolve("aapt-command.txt"), String.join(" \\\n  ", cmd) + "\n");
        // inheritIO sends aapt's own messages to the build output.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: see " + aapt.resolve("aapt-command.txt"));

        Path gen = out.resolve("generated-sources/aapt");
        Path appR = aapt.resolve("r-java").resolve(pkg.replace('.', '/') + "/R.java");
        for (Path f : files(aapt.resolve("r-java"))) {
            if (f.equals(appR)) continue;
            Path to = gen.resolve(aapt.resolve("r-java").relativize(f));
            byte[] b = Files.readAllBytes(f);
            // A file identical to the one already generated is not rewritten, so its timestamp
            // stays unchanged.
            if (Files.exists(to) && Arrays.equals(b, Files.readAllBytes(to))) continue;
            Files.createDirectories(to.getParent());
            Files.write(to, b);
        }

        // 4. verify the pinned ids, write Robolectric's config
        Map<String, String> linked = new HashMap<>();
        // R.txt lines read as "int type name 0x...". int[] styleable lines fail the w[0] test.
        // Integer.decode turns "0x7f080000" into "2131230720", the decimal form readR produced.
        for (String line : Files.readAllLines(aapt.resolve("R.txt"))) {
            String[] w = line.split(" ");
            if (w.length == 4 && w[0].equals("int")) linked.put(w[1] + "/" + w[2], String.valueOf(Integer.decode(w[3])));
        }
        List<String> wrong = new ArrayList<>();
        // A pinned key that aapt never emitted is reported as "aapt null".
        for (Map.Entry<String, String> e : pinned.entrySet())
            if (!e.getValue().equals(linked.get(e.getKey())))
                wrong.add(e.getKey() + ": R.java " + e.getValue() + ", aapt " + linked.get(e.getKey()));
        if (!wrong.isEmpty()) throw new IllegalStateException("ids differ from R.java:\n" + String.join("\n", wrong));

        // The file goes under test-classes, so it sits on the test classpath beside the test-only
        // AAR classes.
        Path cfg = out.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + aapt.resolve("resources.apk") + "\n"
                + "android_custom_package=" + pkg + "\n");
    }

    static String flat(String name) { return name.replace('.', '_'); }

    /** "type/name" -> decimal value, styleable left out. */
    static Map<String, String> readR(Path r) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        String type = null;
        for (String line : Files.readAllLines(r)) {
            // The latest "static final class" line sets the type for the fields after it. Only
            // decimal int literals match, so fields with other values are not read.
            Matcher c = Pattern.compile("static final class (\\w+)").matcher(line);
            Matcher f = Pattern.compile("static final int (\\w+) = (-?\\d+);").matcher(line);
            if (c.find()) type = c.group(1);
            else if (f.find() && !type.equals("styleable")) m.put(type + "/" + f.group(1), f.group(2));
        }
        return m;
    }

    static Set<String> names(Path dir) throws IOException {
        // A missing folder means no AARs of that kind, not an error.
        if (!Files.isDirectory(dir)) return new TreeSet<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".aar")).collect(Collectors.toCollection(TreeSet::new));
        }
    }

    static List<Path> files(Path dir) throws IOException {
        // Sorting makes the walk order fixed across runs and platforms.
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
    }

    static boolean hasFiles(Path dir) throws IOException { return !files(dir).isEmpty(); }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // META-INF entries are dropped, so manifests and signature files of merged jars do
                // not pile up in the classes folder.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path f = to.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves the target folder, for example through
                // "../", is skipped.
                if (!f.startsWith(to)) continue;
                Files.createDirectories(f.getParent());
                Files.copy(z, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their parent folder, so each folder is empty when
            // it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
