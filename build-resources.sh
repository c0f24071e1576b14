#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the Android libraries (AARs and the
# viewpagerindicator apklib), puts their classes on the class path, runs Debian's aapt on the
# app's and the libraries' res/ to make R and target/resources.ap_, and writes Robolectric's
# test_config.properties.
set -euo pipefail
BASE="$(cd "$(dirname "$0")" && pwd)"
OUT="$1"
LIBS="$OUT/android-libs"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$OUT/classes" "$OUT/android-test-classes" "$OUT/generated-sources/r"
RES_ARGS=()
PACKAGES=()

unpack_aar() { # aar, folder its classes go to
    local dir="${1%.aar}"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    return 0
}

for aar in "$LIBS"/*.aar; do unpack_aar "$aar" "$OUT/classes"; done
for aar in "$OUT"/android-test-libs/*.aar; do
    [ -f "$aar" ] && unpack_aar "$aar" "$OUT/android-test-classes"
done

# The apklib brings sources and res; its old libs/android-support-v4.jar stays out.
for apklib in "$LIBS"/*.apklib; do
    if [ ! -d "$LIBS/viewpagerindicator" ]; then
        unzip -q -o "$apklib" -d "$LIBS/viewpagerindicator" -x 'libs/*'
        # Its private hasDividerBeforeChildAt would narrow LinearLayout's method of the same name
        # in newer SDKs, which javac refuses: the private helper gets a name of its own.
        sed -i 's/hasDividerBeforeChildAt/hasIcsDividerBeforeChildAt/g' \
            "$LIBS/viewpagerindicator/src/com/viewpagerindicator/IcsLinearLayout.java"
    fi
    RES_ARGS+=(-S "$LIBS/viewpagerindicator/res")
    PACKAGES+=(com.viewpagerindicator)
done

# The debug build's merged manifest: the manifest with the application debuggable, as a debug build
# type merges it. Robolectric runs the app from it.
MANIFEST="$OUT/AndroidManifest.xml"
sed 's|<application|<application android:debuggable="true"|' "$BASE/src/main/AndroidManifest.xml" > "$MANIFEST"

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$MANIFEST" -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
    --extra-packages "$EXTRA" -I "$FRAMEWORK" \
    -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"

# The first commit holds its own Manifest class with the C2D_MESSAGE permission.
rm -f "$OUT/generated-sources/r/com/pelsarel/apps/ClaroViajes/Manifest.java"

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=com.pelsarel.apps.ClaroViajes
PROPS
