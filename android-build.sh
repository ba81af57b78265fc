#!/bin/sh
# Puts the classes of the AAR dependencies on the class path (test-scope ones on the test class
# path only) and runs aapt over the app's and the AARs' resources: it writes every R class and the
# resource APK that Robolectric loads (target/resources.ap_).
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
RES="-S src/main/res"
PKGS=""
for f in $T/aar-main/*.aar $T/aar-test/*.aar; do
    [ -f "$f" ] || continue
    d=$T/aar/$(basename "$f" .aar)
    [ -d "$d" ] && continue
    unzip -q -o "$f" -d "$d"
    case "$f" in $T/aar-main/*) out=$T/classes ;; *) out=$T/test-classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$out"
    done
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        RES="$RES -S $d/res"
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    $RES -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${PKGS#:}" -F $T/resources.ap_
