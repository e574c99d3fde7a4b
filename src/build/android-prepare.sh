#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources, working directory = project dir) after
# dependency:copy-dependencies has copied every AAR of the build to target/aar/.
# Needs only: apt-get install -y aapt android-framework-res
#  1. unpacks each AAR to target/aar/<name>/ and its classes.jar + libs/*.jar into target/classes
#     (Maven puts no .aar on a class path; target/classes is on the compile and the test class path);
#  2. aapt: R.java for the app and for every AAR package (an AAR's classes.jar has no R classes)
#     into target/generated-sources/r, and the packaged binary resources target/resources.ap_;
#  3. writes com/android/tools/test_config.properties, where Robolectric looks for the manifest
#     and the packaged resources (binary resources mode).
set -euo pipefail
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
# unz ARCHIVE DIR: unzip if installed (fast), else the JDK's jar tool
unz() {
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"
  else mkdir -p "$2" && (cd "$2" && "${JAVA_HOME:+$JAVA_HOME/bin/}jar" xf "$1"); fi
}

res=(-S src/main/res)
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
pkgs=()
mkdir -p "$T/classes"
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unz "$aar" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unz "$j" "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkg=$(grep -o -m 1 '[[:space:]]package="[^"]*"' "$d/AndroidManifest.xml" | cut -d '"' -f 2 || true)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done

mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# the app keeps its own Manifest class for the custom permission
rm -f "$T/generated-sources/r/com/selviro/electricalwiring/Manifest.java"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
PROPS
