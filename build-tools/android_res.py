#!/usr/bin/env python3
"""Build step for the Android parts that Maven does not know.

Unpacks each AAR of the build (classes into target/classes, or target/test-classes
for test-only ones), makes the app's R and resources.ap_ with Debian's aapt from
src/main/res and the AARs' res, writes each library's R class from its R.txt with
the final ids, and writes Robolectric's test_config.properties.

usage: android_res.py <project dir> <build dir> <runtime aar list> <test aar list>
"""
import os, re, shutil, subprocess, sys, zipfile

base, target, runtime_list, test_list = sys.argv[1:5]
work = os.path.join(target, "aars")
app_package = "com.qualevia.photovideomakerwithsong"
framework = "/usr/share/android-framework-res/framework-res.apk"


def read_list(path):
    if not os.path.exists(path):
        return []
    text = open(path).read().strip()
    return [p for p in text.split(os.pathsep) if p]


def unpack_classes(aar, out):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
        for name in jars:
            data = z.read(name)
            tmp = os.path.join(work, "tmp.jar")
            with open(tmp, "wb") as f:
                f.write(data)
            with zipfile.ZipFile(tmp) as j:
                for entry in j.namelist():
                    if entry.endswith("/") or entry.startswith("META-INF/"):
                        continue
                    dest = os.path.join(out, entry)
                    if os.path.exists(dest):
                        continue
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    with open(dest, "wb") as f:
                        f.write(j.read(entry))
            os.remove(tmp)


def fix_values(text):
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<attr format=\"[^\"]*\" name=\"android:", '<attr name="android:', text)
    text = re.sub(r"(<attr name=\"android:[^\"]+\")\s+format=\"[^\"]*\"", r"\1", text)
    return text


def extract_res(aar, name):
    """Extracts the AAR's res (rewritten for Debian's aapt); returns (package, res dir, R.txt)."""
    dest = os.path.join(work, name)
    shutil.rmtree(dest, ignore_errors=True)
    os.makedirs(dest)
    package, rtxt = None, None
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "AndroidManifest.xml":
                m = re.search(r'package="([^"]+)"', z.read(entry).decode("utf-8"))
                package = m.group(1) if m else None
            elif entry == "R.txt":
                rtxt = z.read(entry).decode("utf-8")
            elif entry.startswith("res/") and not entry.endswith("/"):
                data = z.read(entry)
                if entry.endswith(".xml"):
                    text = data.decode("utf-8")
                    if entry.startswith("res/values"):
                        text = fix_values(text)
                    else:
                        text = text.replace('="@id/', '="@+id/')
                    data = text.encode("utf-8")
                path = os.path.join(dest, entry)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, "wb") as f:
                    f.write(data)
    res = os.path.join(dest, "res")
    return package, (res if os.path.isdir(res) else None), rtxt


def parse_rtxt(text):
    out = {}
    for line in text.splitlines():
        parts = line.split(" ", 3)
        if len(parts) == 4:
            out[(parts[1], parts[2])] = (parts[0], parts[3])
    return out


def write_r(package, entries, final, out_dir):
    by_type = {}
    for (rtype, name) in entries:
        if (rtype, name) in final:
            by_type.setdefault(rtype, []).append((name, final[(rtype, name)]))
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(by_type):
        lines.append("  public static final class %s {" % rtype)
        for name, (jtype, value) in sorted(by_type[rtype]):
            lines.append("    public static %s %s = %s;" % (jtype, name, value))
        lines.append("  }")
    lines.append("}")
    path = os.path.join(out_dir, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write("\n".join(lines) + "\n")


def main():
    os.makedirs(work, exist_ok=True)
    runtime = read_list(runtime_list)
    test_only = [a for a in read_list(test_list) if a not in runtime]
    classes = os.path.join(target, "classes")
    test_classes_tmp = os.path.join(work, "test-only-classes")
    shutil.rmtree(test_classes_tmp, ignore_errors=True)
    for aar in runtime:
        unpack_classes(aar, classes)
    # test-only AARs go into one jar (on Surefire's class path), not into test-classes,
    # where Surefire would load their classes as tests
    test_jar = os.path.join(target, "test-aars.jar")
    with zipfile.ZipFile(test_jar, "w") as out:
        for aar in test_only:
            unpack_classes(aar, test_classes_tmp)
        for root, _, names in os.walk(test_classes_tmp):
            for n in names:
                full = os.path.join(root, n)
                out.write(full, os.path.relpath(full, test_classes_tmp))

    libs = []
    for aar in runtime:
        name = os.path.basename(aar)[:-4]
        package, res, rtxt = extract_res(aar, name)
        if package:
            libs.append((package, res, rtxt))

    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
           "-I", framework, "-J", gen, "-F", os.path.join(target, "resources.ap_"),
           "--output-text-symbols", target, "-S", os.path.join(base, "src/main/res")]
    assets = os.path.join(base, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    for _, res, _ in libs:
        if res:
            cmd += ["-S", res]
    subprocess.run(cmd, check=True)

    final = parse_rtxt(open(os.path.join(target, "R.txt")).read())
    merged = {}
    for package, _, rtxt in libs:
        if rtxt and package != app_package:
            merged.setdefault(package, set()).update(parse_rtxt(rtxt).keys())
    for package, entries in merged.items():
        write_r(package, entries, final, gen)

    config = os.path.join(target, "test-config", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % os.path.join(base, "src/main/AndroidManifest.xml"))
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=%s\n" % app_package)


main()
