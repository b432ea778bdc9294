#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): puts the classes of the unpacked Android
# libraries (AARs) on the class path, makes R.java and the resource APK with Debian's aapt, and
# writes the file by which Robolectric finds the app.
# Usage: resources.sh TARGET_DIR R_PACKAGE
set -euo pipefail
target=$1
package=$2
root=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

# Each library (AAR) is unzipped once; its classes go where javac and the tests already look: the
# output folder.
for file in "$target"/aar/*.aar; do
  dir=${file%.aar}
  [ -d "$dir" ] || unzip -q -o "$file" -d "$dir"
done
for aar in "$target"/aar/*/; do
  stamp="$aar/.unpacked"
  if [ ! -e "$stamp" ]; then
    for jarfile in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$jarfile" ] && (cd "$target/classes" && jar xf "$jarfile")
    done
    rm -rf "$target/classes/META-INF"
    touch "$stamp"
  fi
done

# The app's resources first, then each library's; each library gets its own R.
resdirs=(-S src/main/res)
packages=()
for aar in "$target"/aar/*/; do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    resdirs+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${resdirs[@]}" -A src/main/assets \
  -I "$framework" --custom-package "$package" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_merged_assets=$root/src/main/assets
android_custom_package=$package
PROPS
