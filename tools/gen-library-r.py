#!/usr/bin/env python3
"""usage: gen-library-r.py [--placeholders] APP_R_TXT OUT_DIR APP_PACKAGE EXPLODED_AAR..."""
import re, sys, pathlib, collections

placeholders = sys.argv[1] == "--placeholders"
app_r, out, app_pkg, aars = sys.argv[1 + placeholders:2 + placeholders] + [
    pathlib.Path(sys.argv[2 + placeholders]), sys.argv[3 + placeholders], sys.argv[4 + placeholders:]]
LINE = re.compile(r"(int\[\]|int) (\w+) (\w+) (.*)")
values = {}
for line in open(app_r, encoding="utf-8"):
    if m := LINE.match(line.strip()):
        values[(m[2], m[3])] = (m[1], m[4])

symbols, needed = collections.defaultdict(dict), set()
for aar in map(pathlib.Path, aars):
    rtxt, manifest = aar / "R.txt", aar / "AndroidManifest.xml"
    if not (rtxt.exists() and manifest.exists()):
        continue
    pkg = re.search(r'package="([^"]+)"', manifest.read_text(encoding="utf-8"))
    if not pkg or pkg[1] == app_pkg:
        continue
    for line in open(rtxt, encoding="utf-8"):
        if not (m := LINE.match(line.strip())):
            continue
        key, alt = (m[2], m[3]), (m[2], m[3].replace("_android_", "_", 1))
        if key in values:
            symbols[pkg[1]][key] = values[key]
        elif key[0] == "styleable" and alt in values:
            symbols[pkg[1]][key] = values[alt]
        elif key[0] != "styleable":
            needed.add(key)

if placeholders:
    body = {"color": "#00000000", "drawable": "#00000000", "dimen": "0dp", "string": "",
            "bool": "false", "integer": "0"}
    xml = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for t, name in sorted(needed):
        xml.append(f'  <style name="{name}" parent=""/>' if t == "style" else
                   f'  <attr name="{name}" format="reference"/>' if t == "attr" else
                   f'  <item type="id" name="{name}"/>' if t == "id" else
                   f'  <item type="{t}" name="{name}">{body.get(t, "@null")}</item>')
    (out / "values").mkdir(parents=True, exist_ok=True)
    (out / "values/placeholders.xml").write_text("\n".join(xml + ["</resources>"]) + "\n")
    print(len(needed))
    sys.exit()

for pkg, syms in symbols.items():
    java = [f"package {pkg};", "", "public final class R {"]
    for t in sorted({t for t, _ in syms}):
        java.append(f"  public static final class {t} {{")
        for (tt, name), (jt, v) in sorted(syms.items()):
            if tt == t:
                java.append(f"    public static final {jt} {name} = {v};")
        java.append("  }")
    d = out.joinpath(*pkg.split("."))
    d.mkdir(parents=True, exist_ok=True)
    (d / "R.java").write_text("\n".join(java + ["}"]) + "\n", encoding="utf-8")
print(f"gen-library-r: R.java for {len(symbols)} library packages")
