#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: unpacks each AAR that copy-dependencies put in aars/,
# puts its classes on the class path (androidx test AARs on the test class path), has aapt make R
# for the app and every library package and the resource apk, and writes Robolectric's config.
# Arguments: the project folder, the framework-res.apk to link against.
set -e
base=$1; framework=$2
rm -rf aar generated-sources/r
mkdir -p aar classes test-classes/com/android/tools generated-sources/r
n=0; pkgs=; res=
for a in $(find aars -name '*.aar' | sort); do
  n=$((n+1)); d=aar/$n
  unzip -qo "$a" -d $d
  case $a in aars/androidx/*) unzip -qo $d/classes.jar -d test-classes -x 'META-INF/*'; continue;; esac
  if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d classes -x 'META-INF/*'; fi
  if [ -d $d/res ]; then res="$res -S $d/res"; fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" $res -I "$framework" -J generated-sources/r -F res.ap_
# The <permission> makes aapt write a Manifest class into every package; the app keeps its own.
find generated-sources/r -name Manifest.java -delete
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$PWD/res.ap_
android_custom_package=com.draralin.downtubeplus
PROPS
