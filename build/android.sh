#!/usr/bin/env bash
# Unpacks the classes of the AAR dependencies (photoview for the app, androidx.test
# monitor for Robolectric) into the class outputs, then compiles res/ with Debian's aapt2 against Debian's framework-res.apk: R.java for
# com.quaroren.kzxg and com.prileria.layouts, and the resource apk Robolectric reads.
# The cascades come from Debian's opencv-data at build time; ids fixed by the
# checked-in R classes are pinned through build/stable-ids.txt.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$base/target}
framework=/usr/share/android-framework-res/framework-res.apk
cascades=/usr/share/opencv4

mkdir -p "$out/classes" "$out/test-classes"
(cd "$out/aar" && jar xf photoview.aar classes.jar && cd "$out/classes" && jar xf "$out/aar/classes.jar")
(cd "$out/aar" && jar xf monitor.aar classes.jar && cd "$out/test-classes" && jar xf "$out/aar/classes.jar")
rm -rf "$out/classes/META-INF" "$out/test-classes/META-INF"

extra=$out/res-extra
mkdir -p "$extra/raw" "$out/res-compiled" "$out/generated-sources/r" "$out/generated-test-resources/com/android/tools"
cp "$cascades/lbpcascades/lbpcascade_frontalface.xml" \
   "$cascades/haarcascades/haarcascade_lefteye_2splits.xml" \
   "$cascades/haarcascades/haarcascade_righteye_2splits.xml" \
   "$cascades/haarcascades/haarcascade_frontalface_alt2.xml" "$extra/raw/"

rm -f "$out"/res-compiled/*.flata
aapt2 compile --dir "$base/src/main/res" -o "$out/res-compiled/main.flata"
aapt2 compile --dir "$extra" -o "$out/res-compiled/extra.flata"
aapt2 link -I "$framework" \
    --manifest "$base/src/main/AndroidManifest.xml" \
    --stable-ids "$base/build/stable-ids.txt" \
    --extra-packages com.prileria.layouts \
    --java "$out/generated-sources/r" \
    --auto-add-overlay \
    -o "$out/resources.ap_" \
    "$out/res-compiled/main.flata" "$out/res-compiled/extra.flata"

cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$out/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.quaroren.kzxg
PROPS
mkdir -p "$out/assets"
