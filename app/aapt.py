#!/usr/bin/env python3
"""Runs Debian's aapt over the app's manifest and res plus every AAR's res.

Writes R.java for the app package and each library package into target/generated-sources/r, the
resource apk (with the app's and the AARs' assets) into target/resources.ap_, and the test config
that Robolectric reads into target/test-config. aapt1 lets the first -S win and refuses an <attr>
defined twice with other formats, so library res folders are copied with repeated attr
definitions reduced to references.
"""
import os, re, shutil, subprocess, sys

root, aars, target = (os.path.abspath(a) for a in sys.argv[1:4])
framework = "/usr/share/android-framework-res/framework-res.apk"
manifest = os.path.join(root, "src/main/AndroidManifest.xml")
app_res = os.path.join(root, "src/main/res")
assets = os.path.join(root, "src/main/assets")

def r_txt_len(d):
    p = os.path.join(d, "R.txt")
    return os.path.getsize(p) if os.path.exists(p) else 0

libs = sorted((os.path.join(aars, n) for n in os.listdir(aars)), key=lambda d: (-r_txt_len(d), d))
res_copies, packages = [], []
defined = set()
ATTR = re.compile(r'<attr\b([^>]*?)(/>|>(.*?)</attr>)', re.S)

def first_defined(match, in_styleable):
    attrs = match.group(1)
    name = re.search(r'name="([^"]+)"', attrs).group(1)
    defines = "format=" in attrs or (match.group(3) or "").strip()
    if name.startswith("android:") or not defines:
        return match.group(0)
    if name in defined:
        return '<attr name="%s"/>' % name if in_styleable else ""
    defined.add(name)
    return match.group(0)

def dedupe_values(text):
    out, pos = [], 0
    for m in re.finditer(r"<declare-styleable\b.*?</declare-styleable>", text, re.S):
        out.append(ATTR.sub(lambda a: first_defined(a, False), text[pos:m.start()]))
        out.append(ATTR.sub(lambda a: first_defined(a, True), m.group(0)))
        pos = m.end()
    out.append(ATTR.sub(lambda a: first_defined(a, False), text[pos:]))
    return "".join(out)

def copy_res(src, dest):
    shutil.copytree(src, dest)
    for dirpath, _, files in os.walk(dest):
        if os.path.basename(dirpath).startswith("values"):
            for f in files:
                p = os.path.join(dirpath, f)
                with open(p, encoding="utf-8") as fh:
                    text = fh.read()
                with open(p, "w", encoding="utf-8") as fh:
                    fh.write(dedupe_values(text))

work = os.path.join(target, "aapt-res")
shutil.rmtree(work, ignore_errors=True)
os.makedirs(work)
copy_res(app_res, os.path.join(work, "app"))
for lib in libs:
    res = os.path.join(lib, "res")
    if os.path.isdir(res) and os.listdir(res):
        dest = os.path.join(work, os.path.basename(lib))
        copy_res(res, dest)
        res_copies.append(dest)
    if r_txt_len(lib):
        with open(os.path.join(lib, "AndroidManifest.xml"), encoding="utf-8") as fh:
            packages.append(re.search(r'package="([^"]+)"', fh.read()).group(1))

gen = os.path.join(target, "generated-sources/r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(target, "resources.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch", "-M", manifest,
       "-S", os.path.join(work, "app")]
for d in res_copies:
    cmd += ["-S", d]
cmd += ["-I", framework, "-J", gen, "--extra-packages", ":".join(sorted(set(packages))), "-F", apk]
merged_assets = os.path.join(target, "aapt-assets")
shutil.rmtree(merged_assets, ignore_errors=True)
for folder in [assets] + [os.path.join(lib, "assets") for lib in libs]:
    if os.path.isdir(folder):
        shutil.copytree(folder, merged_assets, dirs_exist_ok=True)
if os.path.isdir(merged_assets):
    cmd += ["-A", merged_assets]
subprocess.run(cmd, check=True)

config = os.path.join(target, "test-config/com/android/tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as fh:
    fh.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
             % (manifest, apk, "com.ixranex.playtube.player"))
