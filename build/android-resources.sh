#!/bin/bash
# Build step run by the pom (generate-sources): unpacks each AAR's classes onto the class path and runs
# Debian's aapt over src/main/res and the AARs' res/, writing R.java files and the resource APK that
# Robolectric reads (through com/android/tools/test_config.properties on the test class path).
# Usage: android-resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target="$1"
framework="$2"
root="$(cd "$(dirname "$0")/.." && pwd)"
aar_dir="$target/aar"
mkdir -p "$aar_dir" "$target/classes" "$target/test-aar-classes" "$target/tmp" "$target/generated-sources/r"

unpack() { # <aar> <classes dir>
    local name out
    name="$(basename "$1" .aar)"
    out="$aar_dir/$name"
    if [ ! -f "$out/.done" ] || [ ! -f "$2/.aar-$name" ]; then
        rm -rf "$out" && mkdir -p "$out"
        unzip -qo "$1" -d "$out"
        for jar in "$out/classes.jar" "$out"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
        done
        touch "$out/.done" "$2/.aar-$name"
    fi
}

for aar in "$target"/aars/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-aar-classes"; done

apk="$target/resources.ap_"
manifest="$root/src/main/AndroidManifest.xml"
if [ -f "$apk" ] && [ -z "$(find "$root/src/main/res" "$manifest" -newer "$apk" -print -quit)" ]; then
    echo "aapt: resources up to date"
else
    args=(-S "$root/src/main/res")
    packages=()
    for dir in "$target"/aars/*.aar; do
        out="$aar_dir/$(basename "$dir" .aar)"
        [ -d "$out/res" ] && args+=(-S "$out/res")
        pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)"
        [ -n "$pkg" ] && packages+=("$pkg")
    done
    extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"
    rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
    aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" "${args[@]}" \
        --extra-packages "$extra" -J "$target/generated-sources/r" -F "$apk"
fi

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=com.midevik.app
EOF
