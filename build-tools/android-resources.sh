#!/bin/bash
# Puts the classes of the AARs that Maven copied on the class path (target/classes, or
# target/test-classes for the test-only ones) and makes R and the resource package
# (target/resources.ap_, which also carries the assets) with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack() { # AAR, unpack folder, classes folder
    unzip -q -o "$1" -d "$2"
    for jar in "$2"/classes.jar "$2"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$3"; fi
    done
    rm -f "$3/META-INF/MANIFEST.MF"
}

resources=(-S src/main/res)
packages=()
for aar in "$T"/aar/main/*.aar; do
    dir="$T/aar-unpacked/$(basename "$aar" .aar)"
    unpack "$aar" "$dir" "$T/classes"
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then resources+=(-S "$dir/res"); fi
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -s "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then packages+=("$package"); fi
done
for aar in "$T"/aar/test/*.aar; do
    if [ ! -f "$T/aar/main/$(basename "$aar")" ]; then
        unpack "$aar" "$T/aar-unpacked/test-$(basename "$aar" .aar)" "$T/test-classes"
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${resources[@]}" -A src/main/assets \
    -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$T/resources.ap_"
