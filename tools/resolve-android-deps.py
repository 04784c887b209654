#!/usr/bin/env python3
"""usage: resolve-android-deps.py android-deps.txt  (paste the output between the markers in pom.xml)"""
import os, re, subprocess, sys
import xml.etree.ElementTree as ET

M2, NS = os.path.expanduser("~/.m2/repository"), "{http://maven.apache.org/POM/4.0.0}"

def vkey(v):
    return [(2, int(p), "") if p.isdigit() else (0 if re.match(r"alpha|beta|rc|dev", p, re.I) else 1, 0, p)
            for p in re.split(r"[.\-]", v)]

def pom(g, a, v):  # -> packaging, [(g, a, v)], properties, managed versions
    path = os.path.join(M2, *g.split("."), a, v, f"{a}-{v}.pom")
    if not os.path.exists(path):
        subprocess.run(["mvn", "-q", "-B", "dependency:get", f"-Dartifact={g}:{a}:{v}:pom", "-Dtransitive=false"],
                       capture_output=True)
    root = ET.parse(path).getroot()
    props, managed = {"project.version": v, "project.groupId": g}, {}
    if (parent := root.find(NS + "parent")) is not None:
        _, _, pprops, managed = pom(*(parent.findtext(NS + x) for x in ("groupId", "artifactId", "version")))
        props = {**pprops, **props}
    for c in root.find(NS + "properties") or []:
        props[c.tag.replace(NS, "")] = (c.text or "").strip()
    sub = lambda s: re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m[1], m[0]), (s or "").strip())
    ga = lambda d: (sub(d.findtext(NS + "groupId")), sub(d.findtext(NS + "artifactId")))
    for d in root.findall(f"{NS}dependencyManagement/{NS}dependencies/{NS}dependency"):
        managed[ga(d)] = sub(d.findtext(NS + "version"))
    deps = []
    for d in root.findall(f"{NS}dependencies/{NS}dependency"):
        if sub(d.findtext(NS + "scope")) in ("", "compile", "runtime") and sub(d.findtext(NS + "optional")) != "true":
            dv = sub(d.findtext(NS + "version")) or managed.get(ga(d), "")
            deps.append((*ga(d), re.sub(r"^[\[(]\s*([^,\])]*).*", r"\1", dv)))  # a range: its lower bound
    return sub(root.findtext(NS + "packaging")) or "jar", deps, props, managed

roots, pins, cache, excluded = [], {}, {}, set()
for line in open(sys.argv[1]):
    line = line.split("#")[0].strip()
    if line.startswith("pin "):
        g, a, v = line[4:].strip().split(":"); pins[(g, a)] = v
    elif line.startswith("exclude "):
        excluded.add(line[8:].strip())
    elif line:
        roots.append(tuple(line.split(":")))
info = lambda g, a, v: cache.setdefault((g, a, v), pom(g, a, v)[:2])
selected = {}
while True:  # walk from the roots with the versions chosen so far until nothing changes
    seen, todo = {}, list(roots)
    while todo:
        g, a, v = todo.pop()
        best = pins.get((g, a)) or max([v, seen.get((g, a), v), selected.get((g, a), v)], key=vkey)
        if seen.get((g, a)) != best:
            seen[(g, a)] = best
            todo.extend(info(g, a, best)[1])
    if seen == selected:
        break
    selected = seen
for (g, a), v in sorted(selected.items()):
    if f"{g}:{a}" not in excluded and (packaging := info(g, a, v)[0]) != "pom":
        t = "<type>aar</type>" if packaging == "aar" else ""
        print(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}"
              "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
