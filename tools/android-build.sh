#!/usr/bin/env bash
# Maven's initialize phase: target/aar/{main,test}/*.aar -> target/classes (test: target/test-classes),
# target/generated-sources/r, target/android/resources.ap_, Robolectric's test_config.properties.
set -euo pipefail
BASE=$1; TARGET=$2; FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}
MAX_API=29   # API level of Debian's aapt and framework-res.apk (Android 10)
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "apt-get install aapt android-framework-res" >&2; exit 1; }
# Compile from scratch every time: Dagger (kapt sees target/classes) skips generating a
# Foo_Factory whose class is left there from the last build, and javac then misses it.
rm -rf "$TARGET/classes" "$TARGET/kotlin-classes" "$TARGET/test-classes" "$TARGET/maven-status" \
       "$TARGET/generated-sources/r" "$TARGET/generated-sources/viewbinding" "$TARGET/android"
mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$TARGET/android"

for scope in main test; do            # explode every .aar, then its classes.jar and libs/*.jar
  dest=$TARGET/classes; [ $scope = test ] && dest=$TARGET/test-classes
  rm -rf "$TARGET/aar/$scope/x"
  for aar in "$TARGET/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    x="$TARGET/aar/$scope/x/$(basename "$aar" .aar)"; mkdir -p "$x"; unzip -qo "$aar" -d "$x"
    for jar in "$x/classes.jar" "$x"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"; done
  done
done

# Stage each library's res/ without folders for API > 29, which aapt 1 cannot compile.
APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
STAGE=$TARGET/android/res-libs; RES_ARGS=(-S "$BASE/src/main/res"); n=0
for aar in "$TARGET"/aar/main/x/*/; do
  [ -d "$aar/res" ] || continue
  n=$((n+1)); mkdir -p "$STAGE/$n"
  for dir in "$aar"/res/*/; do
    v=$(basename "$dir" | sed -n 's/.*-v\([0-9]*\)$/\1/p')
    [ -n "$v" ] && [ "$v" -gt $MAX_API ] && continue
    cp -r "$dir" "$STAGE/$n/"
  done
  RES_ARGS+=(-S "$STAGE/$n")
done
aapt dump resources "$FRAMEWORK" 2>/dev/null | sed -n \
  's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\): flags=0x4.*/\1/p' \
  > "$TARGET/android/framework-attrs.txt"
python3 "$BASE/tools/aapt-compat.py" "$TARGET/android/framework-attrs.txt" "$STAGE"

run_aapt() {  # the first -S wins; --auto-add-overlay adds what only later -S dirs define
  mkdir -p "$TARGET/generated-sources/r"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" "${RES_ARGS[@]}" \
    -J "$TARGET/generated-sources/r" --output-text-symbols "$TARGET/android" \
    -F "$TARGET/android/resources.ap_"
}
run_aapt
# Library symbols that only dropped -v30+ folders define get placeholders (last -S).
PH=$TARGET/android/res-placeholders
count=$(python3 "$BASE/tools/gen-library-r.py" --placeholders "$TARGET/android/R.txt" "$PH" \
        "$APP_PACKAGE" "$TARGET"/aar/main/x/*)
if [ "$count" -gt 0 ]; then echo "android-build: $count placeholders"; RES_ARGS+=(-S "$PH"); run_aapt; fi
python3 "$BASE/tools/gen-library-r.py" "$TARGET/android/R.txt" "$TARGET/generated-sources/r" \
        "$APP_PACKAGE" "$TARGET"/aar/main/x/*

# The piano module's R (ChromeCustomTabsUtils) gets the app's colours; the layouts get view bindings.
PIANO_R=$TARGET/generated-sources/r/ch/valneza/piano; mkdir -p "$PIANO_R"
{ printf 'package ch.valneza.piano;\n\npublic final class R {\n  public static final class color {\n'
  awk '$1 == "int" && $2 == "color" {print "    public static final int " $3 " = " $4 ";"}' "$TARGET/android/R.txt"
  printf '  }\n}\n'; } > "$PIANO_R/R.java"
python3 "$BASE/tools/gen-view-bindings.py" "$BASE/src/main/res" "$TARGET/generated-sources/viewbinding" "$APP_PACKAGE"

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/android/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "android-build: $APP_PACKAGE + $n library res dirs -> $TARGET/android/resources.ap_"
