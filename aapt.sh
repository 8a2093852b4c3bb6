#!/usr/bin/env bash
# Build step run by Maven (antrun): unpacks the AARs copied to $1/aars, puts their classes into
# $1/classes, and runs aapt once over the app's and their resources, writing every R into $2 and
# the resource table that Robolectric loads into $1/resources.apk.
set -euo pipefail
target=$1
gen=$2
mkdir -p "$target/classes" "$gen"
res=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
        fi
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 does not know the <id name=".."/> tag
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]*)"[^/>]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" \
    -J "$gen" -F "$target/resources.apk"
