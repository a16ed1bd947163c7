#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the aar dependencies that
# maven-dependency-plugin copied to target/aar, runs aapt to make R and the resource apk,
# writes Robolectric's test_config.properties, and fetches Cordova Android from npm with
# stubs/cordova's patch applied.
set -euo pipefail
cordova_version="$1"
t=target
framework=/usr/share/android-framework-res/framework-res.apk
package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/unpacked"

res_args=() extra=()
for aar in "$t"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/unpacked/$name"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    if [ -f "$t/aar/compile/$name.aar" ]; then
        classes="$t/classes"
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    else
        classes="$t/test-classes"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
done

extra_packages=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra_packages" -I "$framework" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=$package
PROPS

if [ ! -f "$t/cordova/.patched" ]; then
    rm -rf "$t/cordova" && mkdir -p "$t/cordova"
    (cd "$t/cordova" && npm pack --silent "cordova-android@$cordova_version" >/dev/null && tar xzf "cordova-android-$cordova_version.tgz")
    for p in stubs/cordova/*.patch; do
        patch -s -p1 -d "$t/cordova/package" < "$p"
    done
    touch "$t/cordova/.patched"
fi
