/*
 * Runs as one single-file Java program whose key=value arguments land in the static opt map that
 * every helper reads. main wipes the work directory, asks aapt once which android: attrs the
 * framework defines, and copies the app's res/ with a generated id file. Each listed AAR is then
 * unpacked, its res/ patched in place and appended as a further -S, and its package gathered when
 * it has symbols. One aapt package call writes R.java and the .ap_, and the test config is written
 * only after that call exits with 0.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Maven build step for an Android app (run by exec-maven-plugin: java src/build/AndroidRes.java key=value ...).
 *
 * <ol>
 *   <li>Unpacks each AAR named in the lists that dependency:build-classpath wrote (Maven order: a library
 *       before its dependencies) into work/NAME/, and expands its classes.jar and libs/*.jar into the class
 *       output directory (main AARs into target/classes, test-scoped AARs into target/test-classes), since
 *       Maven puts no AAR on a class path.
 *   <li>Rewrites the libraries' res/ for aapt 1 (Debian's aapt; the AARs were built for aapt2): drops
 *       -vNN folders above the framework's API level, inlines &lt;macro&gt;, turns &lt;id&gt; into
 *       &lt;item type="id"&gt; and a fraction &lt;dimen&gt; into &lt;item type="dimen"&gt;, drops format= on
 *       android: attrs, turns @id/ into @+id/ in XML files, and renames android: attrs the framework lacks
 *       (android:lStar) to local placeholders, so that R.styleable.X_android_lStar still exists.
 *   <li>Runs aapt package: R.java for the app and for each library package (--extra-packages), and the
 *       compiled resources (.ap_), and writes test_config.properties, through which Robolectric finds the
 *       manifest and the .ap_.
 * </ol>
 */
public class AndroidRes {
  /**
   * Filled once by main before any helper runs; every key except aapt is read with get, so each
   * must be passed or Path.of and Integer.parseInt throw on the missing one.
   */
  static final Map<String, String> opt = new HashMap<>();

  public static void main(String[] args) throws Exception {
    // Splits at the first '=', so gen=a=b gives key gen and value a=b; an argument without '='
    // makes substring throw, and a repeated key keeps its last value.
    for (String a : args) opt.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
    String aapt = opt.getOrDefault("aapt", "aapt");
    String framework = opt.get("framework");
    Path work = Path.of(opt.get("work"));
    // Clearing first matters because appRes copies without REPLACE_EXISTING, so a run over old
    // files would fail, and stale AAR folders from an earlier run would be linked again.
    deleteTree(work);

    Set<String> frameworkAttrs = frameworkAttrs(aapt, framework);
    int frameworkApi = Integer.parseInt(opt.get("frameworkApi"));

    // aapt 1 takes the first match among several -S folders, left to right, so the app's own
    // resources override every library and Maven order makes a library override its dependencies;
    // --auto-add-overlay lets later folders add names the earlier ones lack.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", opt.get("manifest"), "-I", framework, "-J", opt.get("gen"), "-F", opt.get("apk"),
        "-S", appRes().toString()));
    if (Files.isDirectory(Path.of(opt.get("assets")))) cmd.addAll(List.of("-A", opt.get("assets")));
    // Insertion order follows the AAR order and duplicates collapse, so two AARs declaring the
    // same package give one --extra-packages entry.
    Set<String> packages = new LinkedHashSet<>();
    for (Path aar : aarList("aars")) {
      Path dir = unpack(aar, work, Path.of(opt.get("classes")));
      Path res = dir.resolve("res");
      if (Files.isDirectory(res)) {
        fixResources(res, frameworkApi, frameworkAttrs);
        cmd.addAll(List.of("-S", res.toString()));
      }
      // A library whose R.txt lists symbols has code that reads its own R class.
      Path rTxt = dir.resolve("R.txt");
      // An empty or missing R.txt adds no package, so aapt writes no R.java for a library whose
      // R.txt lists nothing.
      if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
        packages.add(appPackage(dir.resolve("AndroidManifest.xml")));
      }
    }
    // Test AARs only expand their jars into the test class output; their res/ is never patched nor
    // passed to aapt.
    for (Path aar : aarList("testAars")) unpack(aar, work, Path.of(opt.get("testClasses")));
    if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));

    Files.createDirectories(Path.of(opt.get("gen")));
    System.out.println(String.join(" ", cmd));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    // inheritIO streams aapt's own messages into the build log; the exception stops main, so the
    // config below is only written after a successful link.
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

    // Robolectric's build-system API: /com/android/tools/test_config.properties on the test class path.
    Path testConfig = Path.of(opt.get("testConfig"));
    Files.createDirectories(testConfig.getParent());
    // The trailing empty string ends the file with a newline; the paths are absolute so they
    // resolve from any working directory.
    Files.writeString(testConfig, String.join("\n",
        "android_merged_manifest=" + Path.of(opt.get("manifest")).toAbsolutePath(),
        "android_resource_apk=" + Path.of(opt.get("apk")).toAbsolutePath(),
        "android_custom_package=" + appPackage(Path.of(opt.get("manifest"))), ""));
  }

  /**
   * Copies the app's res/ to work/app-res and adds values/ids_public.xml, which declares every id of the
   * id table (opt "ids", a Java class of int constants) and pins it to its value, so that aapt's R.id
   * equals that table.
   */
  static Path appRes() throws IOException {
    Path src = Path.of(opt.get("res"));
    Path dest = Path.of(opt.get("work")).resolve("app-res");
    Files.createDirectories(dest.resolve("values"));
    if (Files.isDirectory(src)) {
      try (Stream<Path> s = Files.walk(src)) {
        for (Path f : (Iterable<Path>) s::iterator) {
          Path to = dest.resolve(src.relativize(f).toString());
          if (Files.isDirectory(f)) Files.createDirectories(to);
          else Files.copy(f, to);
        }
      }
    }
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    // Only decimal, non-negative int constants match: public static final int foo = 2131230720;
    // yields <item type="id" name="foo"/> and <public type="id" name="foo" id="0x7f080000"/>, the
    // hex being Integer.toHexString of the parsed value.
    Matcher m = Pattern.compile("public static final int (\\w+) = (\\d+);").matcher(read(Path.of(opt.get("ids"))));
    while (m.find()) {
      xml.append("  <item type=\"id\" name=\"").append(m.group(1)).append("\"/>\n");
      xml.append("  <public type=\"id\" name=\"").append(m.group(1)).append("\" id=\"0x")
          .append(Integer.toHexString(Integer.parseInt(m.group(2)))).append("\"/>\n");
    }
    Files.writeString(dest.resolve("values/ids_public.xml"), xml.append("</resources>\n").toString());
    return dest;
  }

  static String appPackage(Path manifest) throws IOException {
    Matcher m = Pattern.compile("\\spackage=\"([^\"]+)\"").matcher(read(manifest));
    if (!m.find()) throw new IllegalStateException("no package= in " + manifest);
    return m.group(1);
  }

  static List<Path> aarList(String key) throws IOException {
    List<Path> out = new ArrayList<>();
    // The list file holds one pathSeparator-joined line; trim drops its newline, and jar entries,
    // or the single empty string of an empty file, fail the .aar test.
    for (String s : read(Path.of(opt.get(key))).trim().split(java.io.File.pathSeparator)) {
      if (s.endsWith(".aar")) out.add(Path.of(s));
    }
    return out;
  }

  /** Unzips the AAR to work/NAME and expands classes.jar and libs/*.jar into classesDir. */
  static Path unpack(Path aar, Path work, Path classesDir) throws IOException {
    // The folder comes from the file name, so foo.aar unpacks to work/foo.
    Path dir = work.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
    unzip(Files.newInputStream(aar), dir);
    for (Path jar : jarsOf(dir)) unzip(Files.newInputStream(jar), classesDir);
    return dir;
  }

  static List<Path> jarsOf(Path dir) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
    if (Files.isDirectory(dir.resolve("libs"))) {
      try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
        s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
      }
    }
    return jars;
  }

  static void unzip(InputStream in, Path dest) throws IOException {
    try (ZipInputStream zip = new ZipInputStream(in)) {
      for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
        if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
        Path out = dest.resolve(e.getName()).normalize();
        // normalize folds away .. segments, so an entry such as ../../x resolves outside dest and
        // is refused rather than written.
        if (!out.startsWith(dest)) throw new IOException("bad zip entry " + e.getName());
        Files.createDirectories(out.getParent());
        Files.copy(zip, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * The level must end the folder name or be followed by '-': values-v31 and drawable-v21-land
   * match, values-vi does not.
   */
  static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(?:-|$)");
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>\\s*");
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(?:/>|>\\s*</id>)");
  /**
   * Only a body ending in % counts, so <dimen name="w">30%</dimen> is rewritten and <dimen
   * name="h">30dp</dimen> is left.
   */
  static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");
  /**
   * Groups: 1 the text before name, 2 the attr name after android:, 3 the text after it, 4 a '/'
   * for a self-closing tag; attrs without the android: prefix never match.
   */
  static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\b([^>]*?)\\bname=\"android:([A-Za-z0-9_]+)\"([^>]*?)(/?)>");

  /** Makes an aapt2-era library res/ folder acceptable to aapt 1. */
  static void fixResources(Path res, int frameworkApi, Set<String> frameworkAttrs) throws IOException {
    List<Path> folders;
    try (Stream<Path> s = Files.list(res)) {
      folders = s.sorted().toList();
    }
    // Resources for API levels above the framework we compile against cannot be linked: drop them.
    for (Path folder : folders) {
      Matcher m = VERSION_QUALIFIER.matcher(folder.getFileName().toString());
      // With frameworkApi 30, values-v31 is deleted and values-v30 kept; folders without a version
      // qualifier always stay.
      if (m.find() && Integer.parseInt(m.group(1)) > frameworkApi) deleteTree(folder);
    }
    List<Path> xmlFiles;
    try (Stream<Path> s = Files.walk(res)) {
      xmlFiles = s.filter(f -> f.toString().endsWith(".xml")).sorted().toList();
    }
    // <macro name="m">value</macro> (aapt2 only): inline @macro/m everywhere in this library.
    Map<String, String> macros = new HashMap<>();
    // All macros are collected in this first pass before any file is rewritten, so a macro may be
    // used in a file that sorts before the one defining it.
    for (Path f : xmlFiles) {
      if (!f.getParent().getFileName().toString().startsWith("values")) continue;
      Matcher m = MACRO.matcher(read(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    for (Path f : xmlFiles) {
      String text = read(f);
      String fixed = text;
      if (f.getParent().getFileName().toString().startsWith("values")) {
        fixed = MACRO.matcher(fixed).replaceAll("");
        fixed = ID_TAG.matcher(fixed).replaceAll("<item type=\"id\" name=\"$1\"/>");
        // <dimen>30%</dimen>: aapt 1 takes a fraction only as <item type="dimen">.
        fixed = FRACTION_DIMEN.matcher(fixed).replaceAll("<item name=\"$1\" type=\"dimen\">$2</item>");
        fixed = fixAndroidAttrs(fixed, frameworkAttrs);
      } else {
        // aapt 1 rejects a forward @id/x to an id that a later element declares with @+id/x.
        fixed = fixed.replace("\"@id/", "\"@+id/");
      }
      // Uses are replaced in every XML file, layouts included; a @macro/ name missing from the map
      // throws rather than reaching aapt.
      if (!macros.isEmpty() && fixed.contains("@macro/")) {
        Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(fixed);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
          String value = macros.get(m.group(1));
          if (value == null) throw new IllegalStateException("unknown macro " + m.group() + " in " + f);
          m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        fixed = m.appendTail(sb).toString();
      }
      if (!fixed.equals(text)) Files.writeString(f, fixed, StandardCharsets.UTF_8);
    }
  }

  /**
   * &lt;attr name="android:x" format="..."/&gt; re-declares a framework attr: aapt 1 refuses, so the
   * format goes. An android: attr that the framework lacks (added after its API level) becomes a local
   * attr named android_x, so the styleable index field keeps its name (X_android_x).
   */
  static String fixAndroidAttrs(String text, Set<String> frameworkAttrs) {
    Matcher m = ANDROID_ATTR.matcher(text);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      String name = m.group(2);
      // Example: <attr name="android:lStar" format="float"/> gives group 1 " ", group 3 "
      // format="float"" and group 4 "/"; dropping format leaves only spaces, which trim empties.
      String rest = (m.group(1) + " " + m.group(3)).replaceAll("\\bformat=\"[^\"]*\"", " ").trim();
      // Continuing the example, lStar is absent from the set, so out becomes <attr
      // name="android_lStar" format="reference|…|fraction" />, while a framework attr such as
      // textColor stays <attr name="android:textColor" />; the replaceAll below then removes the
      // space before "/>".
      String out = frameworkAttrs.contains(name)
          ? "<attr name=\"android:" + name + "\" " + rest + m.group(4) + ">"
          : "<attr name=\"android_" + name + "\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\" "
              + rest + m.group(4) + ">";
      m.appendReplacement(sb, Matcher.quoteReplacement(out.replaceAll("\\s+(/?>)$", "$1")));
    }
    return m.appendTail(sb).toString();
  }

  static Set<String> frameworkAttrs(String aapt, String framework) throws Exception {
    // Merging stderr into stdout and reading it all before waitFor drains the only pipe, so aapt
    // cannot block on a full buffer, and its error text lands in the exception.
    Process p = new ProcessBuilder(aapt, "dump", "resources", framework).redirectErrorStream(true).start();
    String dump = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) throw new IllegalStateException("aapt dump resources failed: " + dump);
    Set<String> attrs = new TreeSet<>();
    Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/([A-Za-z0-9_]+)").matcher(dump);
    while (m.find()) attrs.add(m.group(1));
    return attrs;
  }

  static String read(Path f) throws IOException {
    return Files.readString(f, StandardCharsets.UTF_8);
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      // Reverse order lists a child path before its parent, so each directory is empty when
      // deleted; the lambda wraps IOException because forEach takes no checked exceptions.
      s.sorted(Comparator.reverseOrder()).forEach(f -> {
        try {
          Files.delete(f);
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      });
    }
  }
}
