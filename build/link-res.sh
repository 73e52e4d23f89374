#!/bin/sh
# Build step called by the pom: unpacks the AARs that Maven copied to $T/aars, puts their classes on the class path,
# and links the app's, the stand-ins' and the AARs' resources with Debian's aapt into R classes and $T/resources.ap_.
set -e
cd "$(dirname "$0")/.."
T=$(mkdir -p "${1:-target}" && cd "${1:-target}" && pwd)
rm -rf "$T/aar" && mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
for f in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
  case "$d" in *androidx.test*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$out" && jar xf "$j"); done
done
res="-S src/main/res"
pkgs=""
for d in stubs/*/; do
  [ -d "$d/res" ] && res="$res -S $d/res"
  # a stand-in with resources of its own names its R package in its AndroidManifest.xml, as an AAR does
  [ -f "$d/AndroidManifest.xml" ] && p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1) && pkgs="$pkgs${pkgs:+:}$p"
done
for m in "$T"/aar/*/AndroidManifest.xml; do
  d=$(dirname "$m"); [ -d "$d/res" ] || continue
  res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n 1); pkgs="$pkgs${pkgs:+:}$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$pkgs" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
{ echo "android_resource_apk=$T/resources.ap_"
  echo "android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml"
  echo "android_custom_package=com.valvatro.second"; } > "$T/test-classes/com/android/tools/test_config.properties"
