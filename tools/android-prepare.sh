#!/bin/sh
# Prepares the Android library dependencies and resources for the Maven build (no Android SDK):
#  - every *.aar in target/aar (but androidx.test.*, test-only): classes.jar and libs/*.jar are unpacked into
#    target/classes (on the compile, test and exec class paths), its res/ becomes an extra aapt -S dir and its
#    manifest package an --extra-packages entry;
#  - every *.apklib: src/ is unpacked into target/generated-sources/apklib (a source root), res/ and package as above;
#  - then aapt writes R.java for the app and every library package and packs resources + assets into
#    target/resources.ap_ (Robolectric's android_resource_apk).
set -eu
BASE=$1; BUILD=$2
AAR_DIR=$BUILD/aar; LIBS=$BUILD/android-libs; CLASSES=$BUILD/classes
GEN=$BUILD/generated-sources/aapt; APKLIB_SRC=$BUILD/generated-sources/apklib
APK=$BUILD/resources.ap_
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$LIBS" "$GEN" "$APKLIB_SRC"; mkdir -p "$LIBS" "$GEN" "$APKLIB_SRC" "$CLASSES" "$BASE/src/main/assets"
RES_ARGS=""; PKGS=""
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
for f in "$AAR_DIR"/*.aar "$AAR_DIR"/*.apklib; do
  [ -f "$f" ] || continue
  n=$(basename "$f"); n=${n%.*}
  case $n in androidx.test.*) continue;; esac
  d=$LIBS/$n; mkdir -p "$d"
  unzip -qo "$f" -d "$d" -x 'src/*' 'classes.jar' 'libs/*' 'jni/*' || [ $? -eq 11 ]
  case $f in
    *.aar)
      unzip -qo "$f" classes.jar 'libs/*.jar' -d "$d/jars" 2>/dev/null || [ $? -eq 11 ]
      for j in "$d"/jars/classes.jar "$d"/jars/libs/*.jar; do
        [ -f "$j" ] && { unzip -qo "$j" -x 'META-INF/*' -d "$CLASSES" || [ $? -eq 11 ]; }
      done ;;
    *.apklib)
      unzip -qo "$f" 'src/*' -d "$d" 2>/dev/null || [ $? -eq 11 ]
      [ -d "$d/src" ] && cp -r "$d/src/." "$APKLIB_SRC/" ;;
  esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS="$RES_ARGS -S $d/res"; fi
  p=$(pkg_of "$d/AndroidManifest.xml")
  if [ -n "$p" ]; then PKGS="${PKGS:+$PKGS:}$p"; fi
done
sh "$BASE/tools/apklib-fixups.sh" "$APKLIB_SRC"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" $RES_ARGS \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  ${PKGS:+--extra-packages $PKGS} \
  -J "$GEN" -F "$APK"
