#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AAR libraries' classes on the class path,
# compiles and links the resources with Debian's aapt2, writes the R classes and Robolectric's
# test_config.properties.
set -euo pipefail
pkg="$1"
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/res-zips" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/res-zips" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

extra=(com.karumi.dexter)
res=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d="$T/aar-x/$name"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$T/classes" 2>/dev/null || true
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$T/res-zips/$name.zip"
    res+=(-R "$T/res-zips/$name.zip")
  fi
  if [ -f "$d/R.txt" ]; then
    extra+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
# AARs that only the tests use (Robolectric's own), to the test classes
for aar in "$T"/test-aars/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$T/aars/$name.aar" ] && continue
  d="$T/aar-x/test-$name"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/test-classes" -x 'META-INF/*'
done

aapt2 compile --dir src/main/res -o "$T/res-zips/app.zip"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -o "$T/app-res.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay "${res[@]}" -R "$T/res-zips/app.zip" "${assets[@]}" \
  --java "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app-res.ap_
android_custom_package=$pkg
PROPS
