#!/usr/bin/env python3
"""usage: aapt-compat.py FRAMEWORK_ATTRS RES_DIR...  Rewrites staged AAR res/ for aapt 1 (in place)."""
import re, sys, pathlib

known = set(pathlib.Path(sys.argv[1]).read_text().split())
files = [p for d in sys.argv[2:] for p in pathlib.Path(d).rglob("*.xml")]
dropped, macros = set(), {}
MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>\s*', re.S)

def drop_unknown(m):
    if m.group(1) in known:
        return m.group(0)
    dropped.add(m.group(1))
    return ""

def macro(m, depth=0):
    v = macros.get(m.group(1), m.group(0))
    inner = re.fullmatch(r"@macro/(\S+)", v)
    return macro(inner, depth + 1) if inner and depth < 10 else v

for p in files:
    if p.parent.name.startswith("values"):
        macros.update((k, v.strip()) for k, v in MACRO.findall(p.read_text(encoding="utf-8")))
for p in files:
    text = old = p.read_text(encoding="utf-8")
    if p.parent.name.startswith("values"):
        text = MACRO.sub("", text)
        text = re.sub(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'\s*<attr\s+name="android:([^"]+)"[^>]*?/>', drop_unknown, text)
        text = re.sub(r'\s*<item\s+name="android:([^"]+)"\s*>[^<]*</item>', drop_unknown, text)
        text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', text)
        text = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', text)
    else:
        text = re.sub(r'"@id/', '"@+id/', text)
        text = re.sub(r'\s+android:([A-Za-z_]+)="[^"]*"', drop_unknown, text)
    text = re.sub(r"@macro/([A-Za-z0-9_.]+)", macro, text)
    if text != old:
        p.write_text(text, encoding="utf-8")
print(f"aapt-compat: {len(files)} files, {len(macros)} macros inlined, "
      f"unknown android attrs dropped: {' '.join(sorted(dropped)) or '-'}")
