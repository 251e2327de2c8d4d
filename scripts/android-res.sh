#!/usr/bin/env bash
# Build step (exec-maven-plugin, process-sources): unzips each AAR's classes.jar into target/classes
# (androidx.test:monitor into target/test-classes), packages src/main/res with every AAR's res into
# one resources apk with Debian's aapt, compiles the libraries' R classes, and tells Robolectric
# where the manifest and the apk are. Skipped when nothing it reads changed.
set -euo pipefail
cd "$(dirname "$0")/.."
apk=target/resources.ap_
if [ -f "$apk" ] && [ -z "$(find pom.xml src/main/res src/main/AndroidManifest.xml target/dependency -newer "$apk")" ]; then
  exit 0
fi
rm -rf target/aar target/gen && mkdir -p target/aar target/gen target/classes target/test-classes/com/android/tools
res=() packages=()
for aar in target/dependency/*.aar; do
  name=$(basename "$aar" .aar)
  dir=target/aar/$name
  unzip -qo "$aar" -d "$dir"
  case $name in monitor-*) out=target/test-classes ;; *) out=target/classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  # Only emoji-android's own picker, which the app does not use, needs cardview's attributes.
  rm -f "$dir/res/layout/emoji_popup_window_skin.xml"
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -F "$apk" -J target/gen --custom-package androidx.core \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
javac -nowarn -d target/classes $(find target/gen -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$apk" \
  > target/test-classes/com/android/tools/test_config.properties
