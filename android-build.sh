#!/bin/bash
# Builds the Android resources with Debian's aapt: unpacks each AAR that Maven copied to target/aar,
# puts the classes of the main AARs into target/classes (javac and the tests see them there), and
# generates R.java for the app and every library package plus the resource APK Robolectric loads.
# Usage: android-build.sh <project dir> <target dir> <framework-res.apk>
set -euo pipefail
base="$1"; target="$2"; framework="$3"
aars="$target/aar-unpacked"
rm -rf "$aars" "$target/generated-sources/r" "$target/aar-test-classes"
mkdir -p "$aars" "$target/classes" "$target/generated-sources/r" "$target/aar-test-classes"

res_args=(); packages=()
for scope in main test; do
    for aar in "$target/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$aars/$scope/$(basename "$aar" .aar)"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        classes="$target/classes"; [ "$scope" = test ] && classes="$target/aar-test-classes"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        [ "$scope" = main ] || continue
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # aapt1 fix-ups for resources written for aapt2
            rm -rf "$dir"/res/*-v3[0-9]* "$dir"/res/*-v3[0-9]-*
            find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
                s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
                s{(<attr name="android:[^"]+")\s+format="[^"]*"}{$1}g;
                s{<attr format="[^"]*" (name="android:[^"]+")}{<attr $1}g;
                s{<dimen name="([^"]+)">([0-9.]+%)</dimen>}{<item type="dimen" name="$1" format="fraction">$2</item>}g;'
            find "$dir/res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
            res_args+=(-S "$dir/res")
        fi
        pkg=$(perl -ne 'print "$1" if /package="([^"]+)"/' "$dir/AndroidManifest.xml")
        [ -n "$pkg" ] && packages+=("$pkg")
    done
done

extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/app-res.apk"
