#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aars,
# puts their classes on the class path (target/classes), and runs Debian's aapt over src/main/res and the
# AARs' res/ to make R for the app and every package whose R the code or the AARs read, and to package
# the resources for Robolectric (target/classes/com/android/tools/test_config.properties).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/res-out"
# R for these packages besides the manifest's: the code imports them
pkgs="unnamed:com.live.puzzle:com.vallenix.android.uni:com.star.masklibrary:com.easemob.helpdeskdemo:butterknife:com.google.android.gms:com.vallenix.android.module.home.activity:com.vallenix.android.module.home.tiku.keypoint.essay:com.vallenix.android.uni.ui.question"
resargs=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d="$t/aar/$name"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resargs+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resargs[@]}" "${assets[@]}" \
  -I "$fw" -J "$t/generated-sources/r" --extra-packages "$pkgs" \
  -F "$t/res-out/resources.apk"
mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/res-out/resources.apk
android_custom_package=com.vallenix.android.kyzz
P
