#!/bin/bash
# Unpacks the AAR and apklib dependencies that Maven copied to target/archives, puts their classes on
# the class path, and has aapt make R (the app's and each library's) and the resource package that
# Robolectric reads.
set -euo pipefail
base=$(pwd)
t=$base/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/generated-sources/viewpagerindicator" "$t/unpacked"
res_args=()
packages=()
for a in "$t"/archives/*.aar; do
  name=$(basename "$a" .aar)
  dir=$t/unpacked/$name
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$a" -d "$dir"
  dest=$t/classes
  # the test runner's own archives
  case $name in monitor|espresso-idling-resource) dest=$t/test-classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'; done
  if [ "$dest" = "$t/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for a in "$t"/archives/*.apklib; do
  dir=$t/unpacked/$(basename "$a" .apklib)
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$a" -d "$dir"
  # Only these two compile against the current API; the library's other classes are not used.
  mkdir -p "$t/generated-sources/viewpagerindicator/com/viewpagerindicator"
  cp "$dir"/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$t/generated-sources/viewpagerindicator/com/viewpagerindicator/"
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.torritra.core
PROPS
