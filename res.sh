#!/bin/sh
# Links the app's resources with those of its AARs through Debian's aapt: the R classes in
# target/gen, the resource package that Robolectric loads, and each AAR's classes in target/classes.
set -e
cd target
rm -rf aar gen
mkdir -p aar gen classes test-classes/com/android/tools
res= pkgs=
for a in dependency/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  unzip -qo "$d/classes.jar" -d classes
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.apk
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.drarira.simpleinterest\n' \
  "$PWD/app.apk" "$PWD/../src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
