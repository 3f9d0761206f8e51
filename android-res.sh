#!/bin/bash
# Run by exec-maven-plugin in generate-sources, with the project's base dir as working directory.
# Input: target/aar-files/<scope>/<groupId>.<artifactId>.aar, copied there by maven-dependency-plugin.
# 1) unzips each AAR to target/aar/<name>/ and its classes.jar (+ libs/*.jar) into target/classes,
#    or into target/test-classes for test-scoped AARs (androidx.test:monitor ...), because Maven
#    cannot put a jar that only appears during the build on a class path;
# 2) runs Debian's aapt over src/main/res + the res/ of every non-test AAR: R.java for the app and
#    for every AAR package (--extra-packages), and target/resources.ap_, the binary resources
#    that Robolectric reads (see src/test/resources/com/android/tools/test_config.properties).
# Both steps are skipped when their inputs are older than their outputs.
set -euo pipefail
shopt -s nullglob
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
RES=src/main/res
ASSETS=src/main/assets
newer() { [ -n "$(find "${@:2}" -newer "$1" -print -quit 2>/dev/null)" ]; } # any of $2.. newer than $1?

# --- 1) AAR classes -------------------------------------------------------------------------
STAMP=target/aar/.unpacked
if [ ! -e "$STAMP" ] || [ ! -d target/classes/android/support ] || newer "$STAMP" target/aar-files "$0"; then
  rm -rf target/aar && mkdir -p target/aar
  for scope_dir in target/aar-files/*/; do
    if [ "$(basename "$scope_dir")" = test ]; then classes=target/test-classes; else classes=target/classes; fi
    mkdir -p "$classes"
    for aar in "$scope_dir"*.aar; do
      dir=target/aar/$(basename "$aar" .aar)
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        unzip -qo "$jar" -d "$classes"
      done
    done
  done
  touch "$STAMP"
fi

# --- 2) aapt ----------------------------------------------------------------------------------
APK=target/resources.ap_
if [ -e "$APK" ] && [ -d target/generated-sources/r ] \
   && ! newer "$APK" "$RES" "$MANIFEST" $([ -d "$ASSETS" ] && echo "$ASSETS") target/aar-files "$0"; then
  echo "aapt: resources up to date"; exit 0
fi
res=(-S "$RES")  # app first: with several -S, the first folder that has a resource wins
pkgs=()
for aar in target/aar-files/*/*.aar; do
  [ "$(basename "$(dirname "$aar")")" = test ] && continue
  dir=target/aar/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r target/no-sourcepath
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res[@]}" $([ -d "$ASSETS" ] && echo "-A $ASSETS") \
  -I "$FRAMEWORK" \
  -J target/generated-sources/r ${extra:+--extra-packages "$extra"} \
  -F "$APK"
# aapt also writes Manifest.java for the permissions the manifest declares; the app keeps its own
# (src/main/java/com/obrotia/redlips/Manifest.java), which names them.
rm -f target/generated-sources/r/com/obrotia/redlips/Manifest.java
